// Stand-in for AndroidX RecyclerView.LayoutParams (renamed as called): margins of an item view.
package androidx.recyclerview.widget;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class P_2 extends LinearLayout.LayoutParams {
    public P_2(int width, int height) {
        super(width, height);
    }

    public P_2(ViewGroup.LayoutParams source) {
        super(source);
    }
}
