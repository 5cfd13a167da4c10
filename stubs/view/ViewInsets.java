// Stand-in for AndroidX ViewCompat.dispatchApplyWindowInsets: stand-in insets reach no framework view, so they come back as given.
package view;

import android.view.View;

public final class ViewInsets {
    public static WindowInsetsData dispatch(View view, WindowInsetsData insets) {
        // Returned as given, where ViewCompat lets the view consume them.
        return insets;
    }
}
