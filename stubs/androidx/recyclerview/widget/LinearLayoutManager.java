// Stand-in for AndroidX LinearLayoutManager: items are laid out vertically by RecyclerView's LinearLayout.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
