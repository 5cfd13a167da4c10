// Stand-in for AndroidX WindowInsetsCompat (renamed): holds the framework insets.
package insets;

import android.view.WindowInsets;

public class WindowInsetsState {
    public final WindowInsets insets;

    public WindowInsetsState(WindowInsets insets) {
        this.insets = insets;
    }

    /** The system bars insets: left, top, right, bottom. */
    public int[] getSystemBars() {
        android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        return new int[]{bars.left, bars.top, bars.right, bars.bottom};
    }
}
