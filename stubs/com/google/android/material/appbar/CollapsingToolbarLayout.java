// Stand-in for Material CollapsingToolbarLayout: a FrameLayout that shows its title on the toolbar it holds.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {
    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the title to framework Toolbar children; Material draws the title itself while its
     * title is enabled.
     */
    public void setTitle(CharSequence title) {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof Toolbar) ((Toolbar) getChildAt(i)).setTitle(title);
    }
}
