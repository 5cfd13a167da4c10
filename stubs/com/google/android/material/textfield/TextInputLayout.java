// Stand-in for Material TextInputLayout: a framework LinearLayout.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    // The input frame; the stand-in lays the input out in the layout itself.
    public final android.view.View d = this;

    public TextInputLayout(Context context) {
        super(context);
    }
}
