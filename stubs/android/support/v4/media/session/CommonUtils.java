// Stand-in for R8-merged AndroidX helpers (ViewBindings.findChildViewById, TextUtils.isEmpty) as called.
package android.support.v4.media.session;

import android.view.View;
import android.view.ViewGroup;

public final class CommonUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Looks under the children of root, not at root itself, like ViewBindings.findChildViewById. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
