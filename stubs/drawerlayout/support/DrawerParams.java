// Stand-in for AndroidX DrawerLayout.LayoutParams (members kept as called): a child's gravity, how much of it is on screen, whether it peeks.
package drawerlayout.support;

import android.widget.FrameLayout;

public class DrawerParams extends FrameLayout.LayoutParams {
    public float onScreen;
    public boolean peeking;

    public DrawerParams(int width, int height, int gravity) {
        super(width, height, gravity);
    }
}
