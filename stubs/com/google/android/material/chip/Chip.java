// Stand-in for Material Chip (renamed members kept as called): a framework CheckBox; u is the checked-change listener the chip forwards to.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Chip extends CheckBox {
    public CompoundButton.OnCheckedChangeListener u;

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
