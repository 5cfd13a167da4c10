// Stand-in for Material CheckableImageButton: a framework ImageButton.
package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton {
    public CheckableImageButton(Context context) {
        super(context);
    }

    /**
     * Ignored here, unlike Material, where a button that is not pressable ignores setPressed.
     */
    public void setPressable(boolean pressable) {
    }
}
