/*
 * Gesture callback that maps a tap to a text offset in the method's widget and resolves the
 * clickable span at that offset.
 */
package app.ui;

import android.text.Layout;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Finds the link under a tap in the text of a LinkTouchMethod and offers it to its listener; a
 * link the listener leaves is clicked the default way.
 */
public final class LinkGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final LinkTouchMethod method;

    public LinkGestureListener(LinkTouchMethod method) {
        this.method = method;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector returns this value for the down event, so true marks the gesture as handled
        // from its start.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        TextView widget = method.widget;
        // Nothing can be hit-tested without both a widget and its spannable text, or before the
        // text is laid out.
        if (widget == null || method.spannable == null) return false;
        Layout layout = widget.getLayout();
        if (layout == null) return false;
        // Converts view coordinates into layout coordinates. For example, a tap at x 120 with 20
        // px of left padding and no scroll lands at layout x 100.
        int x = (int) e.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) e.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = method.spannable.getSpans(offset, offset, ClickableSpan.class);
        // Only the first span covering the offset is used. A plain ClickableSpan gives the
        // listener a null url.
        if (spans.length == 0) return false;
        String url = spans[0] instanceof URLSpan ? ((URLSpan) spans[0]).getURL() : null;
        if (method.listener == null || !method.listener.onLinkClick(widget, url)) spans[0].onClick(widget);
        // Any tap on a span counts as consumed, whether the listener or the span handled it.
        return true;
    }
}
