// Stand-in for Material ScrimInsetsFrameLayout (members kept as called) over android.widget.FrameLayout.
package navigation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class ScrimLayout extends FrameLayout {
    public Rect inset;
    public Drawable scrim;

    public ScrimLayout(Context context) {
        super(context);
    }

    // Which edges get the inset scrim drawn over them.
    public boolean drawTopInsetForeground = true, drawBottomInsetForeground = true, drawLeftInsetForeground = true, drawRightInsetForeground = true;

    public void setDrawTopInsetForeground(boolean draw) {
        drawTopInsetForeground = draw;
    }

    public void setDrawBottomInsetForeground(boolean draw) {
        drawBottomInsetForeground = draw;
    }

    public void setDrawLeftInsetForeground(boolean draw) {
        drawLeftInsetForeground = draw;
    }

    public void setDrawRightInsetForeground(boolean draw) {
        drawRightInsetForeground = draw;
    }
}
