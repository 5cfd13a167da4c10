/*
 * Sends touches on a link-bearing TextView to a gesture detector instead of the standard link
 * handling. Before each touch is forwarded, the widget and its text are stored so the gesture
 * listener, which is built around this object, can work on the current view.
 */
package app.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import app.callback.LinkClickListener;

public final class LinkTouchMethod extends LinkMovementMethod {

    public final String tag;
    public final LinkClickListener listener;
    public final GestureDetector detector;
    public Spannable spannable;
    public TextView widget;

    public LinkTouchMethod(LinkClickListener listener, Context context) {
        this.tag = LinkTouchMethod.class.getSimpleName();
        this.listener = listener;
        this.detector = new GestureDetector(context, new LinkGestureListener(this));
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        this.widget = widget;
        this.spannable = spannable;
        this.detector.onTouchEvent(event);

        // super is never called, so the base link handling does not run; returning false reports
        // the touch as not consumed.
        return false;
    }
}
