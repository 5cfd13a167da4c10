// Stand-in for AndroidX OnApplyWindowInsetsListener (renamed members kept as called).
package insets;

import android.view.View;

public interface InsetsListener {
    WindowInsetsState applyInsets(View view, WindowInsetsState insets);
}
