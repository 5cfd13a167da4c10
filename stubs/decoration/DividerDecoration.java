// Stand-in for AndroidX DividerItemDecoration (renamed fields kept as called): a divider drawable below (orientation 1) or beside each item.
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.L_2;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends L_2 {
    public boolean enabled = true;
    public Drawable drawable;
    public int orientation = 1;

    @Override
    public void a(Rect outRect, View view, RecyclerView parent) {
        if (!enabled || drawable == null) outRect.set(0, 0, 0, 0);
        else if (orientation == 1) outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        else outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
    }

    @Override
    public void c(Canvas canvas, RecyclerView parent) {
        if (!enabled || drawable == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the child's raw edges, unlike DividerItemDecoration, which adds margins and
            // decorations through the decorated bounds and adds the child's translation.
            if (orientation == 1)
                drawable.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + drawable.getIntrinsicHeight());
            else
                drawable.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + drawable.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            drawable.draw(canvas);
        }
    }
}
