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

    /**
     * These four setters are ignored, unlike Material's, which stop the scrim being drawn over
     * that edge.
     */
    public void setDrawTopInsetForeground(boolean draw) {
    }

    public void setDrawBottomInsetForeground(boolean draw) {
    }

    public void setDrawLeftInsetForeground(boolean draw) {
    }

    public void setDrawRightInsetForeground(boolean draw) {
    }
}
