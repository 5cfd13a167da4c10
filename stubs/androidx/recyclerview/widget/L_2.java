// Stand-in for AndroidX RecyclerView.ItemDecoration (renamed members kept as called).
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public abstract class L_2 {
    /** getItemOffsets(outRect, view, parent) */
    public void a(Rect outRect, View view, RecyclerView parent) {
        outRect.set(0, 0, 0, 0);
    }

    /** onDraw(canvas, parent) */
    public void c(Canvas canvas, RecyclerView parent) {
    }
}
