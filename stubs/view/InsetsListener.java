// Stand-in for AndroidX OnApplyWindowInsetsListener.
package view;

import android.view.View;

public interface InsetsListener {
    WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets);
}
