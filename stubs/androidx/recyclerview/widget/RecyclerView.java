// Stand-in for AndroidX RecyclerView (renamed members kept as called): a vertical LinearLayout that lays out one item view per adapter position.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    Adapter adapter;
    final List<L_2> decorations = new ArrayList<>();
    final List<f0_2> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    /**
     * Ignored here: items always stack vertically, whatever manager AndroidX would use.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.attached.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.attached.add(this);
        layoutItems();
    }

    /** addItemDecoration(decoration) */
    public void i(L_2 decoration) {
        decorations.add(decoration);
        layoutItems();
    }

    /** scrollToPosition(position) */
    public void f0(int position) {
        // Each position is its child index; past the end nothing scrolls.
        View child = getChildAt(position);
        if (child != null) child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()));
    }

    /** getChildViewHolder(view) */
    public static f0_2 L(View view) {
        // AndroidX throws for a view that is not a direct child; this stub gives null for one
        // outside any RecyclerView.
        if (!(view.getParent() instanceof RecyclerView)) return null;
        RecyclerView parent = (RecyclerView) view.getParent();
        int index = parent.indexOfChild(view);
        return index >= 0 && index < parent.holders.size() ? parent.holders.get(index) : null;
    }

    // Every item view is created and bound again, in adapter order.
    void layoutItems() {
        removeAllViews();
        holders.clear();
        if (adapter == null) return;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            f0_2 holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            ViewGroup.LayoutParams source = holder.itemView.getLayoutParams();
            P_2 params = source != null ? new P_2(source) : new P_2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            holders.add(holder);
            addView(holder.itemView, params);
            Rect offsets = new Rect();
            for (L_2 decoration : decorations) decoration.a(offsets, holder.itemView, this);
            // These margins replace the item's own; AndroidX adds decoration offsets on top of
            // margins.
            params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (L_2 decoration : decorations) decoration.c(canvas, this);
    }

    public abstract static class Adapter<VH extends f0_2> {
        final List<RecyclerView> attached = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : attached) view.layoutItems();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
