// Stand-in for AndroidX RecyclerView.ViewHolder (renamed as called): holds an item view and its adapter position.
package androidx.recyclerview.widget;

import android.view.View;

public abstract class f0_2 {
    public final View itemView;
    int position = -1;

    public f0_2(View itemView) {
        if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
        this.itemView = itemView;
    }

    public final int getAbsoluteAdapterPosition() {
        return position;
    }
}
