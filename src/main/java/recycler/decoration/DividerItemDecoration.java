/*
 * Draws a Drawable divider after each RecyclerView item. Method a reserves space for it in each
 * item's offsets, and c paints it in that space beside each attached child. With orientation 1,
 * dividers go below items, using the drawable's intrinsic height across the padded width. Any
 * other value puts them to the right, using its intrinsic width across the padded height. divider
 * must be set before either method runs.
 */
package recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.L_2;
import androidx.recyclerview.widget.P_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f0_2;

public final class DividerItemDecoration extends L_2 {
    public Drawable divider;
    public int orientation;
    public boolean showFirstDivider;

    // Reserves room for the divider after each item, and before the first one when enabled
    @Override
    public final void a(Rect rect, View view, RecyclerView recyclerView) {
        f0_2 holder = RecyclerView.L(view);
        // Stays -1 when RecyclerView.L returns null, so such a view never gets the leading
        // divider.
        int position = -1;
        if (holder != null) {
            position = holder.getAbsoluteAdapterPosition();
        }

        if (orientation == 1) {
            if (showFirstDivider && position == 0) {
                // With a 2 px divider and showFirstDivider, item 0 gets 2 above and 2 below; every
                // other item gets only 2 below.
                rect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
            } else {
                rect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else if (showFirstDivider && position == 0) {
            rect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), 0);
        } else {
            rect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    // Draws the dividers next to each child
    @Override
    public final void c(Canvas canvas, RecyclerView recyclerView) {
        if (orientation == 1) {
            int i = 0;
            int paddingLeft = recyclerView.getPaddingLeft();
            int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
            int childCount = recyclerView.getChildCount();
            while (i < childCount) {
                View childAt = recyclerView.getChildAt(i);
                ViewGroup.MarginLayoutParams layoutParams = (P_2) childAt.getLayoutParams();
                // The leading divider is keyed on the first attached child (i == 0), not on
                // adapter position; it sits just above the child's top margin.
                if (showFirstDivider && i == 0) {
                    int top = childAt.getTop() - layoutParams.topMargin - divider.getIntrinsicHeight();
                    divider.setBounds(paddingLeft, top, width, divider.getIntrinsicHeight() + top);
                    divider.draw(canvas);
                }
                // Each divider starts at the child's bottom plus its bottom margin, filling the
                // space reserved by a.
                int bottom = childAt.getBottom() + layoutParams.bottomMargin;
                divider.setBounds(paddingLeft, bottom, width, divider.getIntrinsicHeight() + bottom);
                divider.draw(canvas);
                i++;
            }
        } else {
            int i2 = 0;
            int paddingTop = recyclerView.getPaddingTop();
            int height = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            int childCount2 = recyclerView.getChildCount();
            while (i2 < childCount2) {
                View childAt2 = recyclerView.getChildAt(i2);
                ViewGroup.MarginLayoutParams layoutParams2 = (P_2) childAt2.getLayoutParams();
                if (showFirstDivider && i2 == 0) {
                    // The same placement turned sideways: one divider left of the first child's
                    // left margin, and one after each child's right margin.
                    int left = childAt2.getLeft() - layoutParams2.leftMargin - divider.getIntrinsicWidth();
                    divider.setBounds(left, paddingTop, divider.getIntrinsicWidth() + left, height);
                    divider.draw(canvas);
                }
                int right = childAt2.getRight() + layoutParams2.rightMargin;
                divider.setBounds(right, paddingTop, divider.getIntrinsicWidth() + right, height);
                divider.draw(canvas);
                i2++;
            }
        }
    }
}
