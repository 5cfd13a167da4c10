/*
 * Holds two unrelated modes, chosen by constructor. The context constructor stores a params object
 * that create turns into a dialog with an optional view and up to three buttons. The kind
 * constructor makes an image request: the loader assigns bitmap, asks the handles methods, and
 * calls applyTo, which only draws into an ImageView.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cache.PeriodBooleanCache;

/**
 * Two uses. Built from a context, it builds an alert dialog from its params (h.d_2). Built with
 * a kind, it is an image request handed to the image loader: the flag says whether the request
 * itself shows the placeholder, the bitmap and the error image (false leaves them to the loader);
 * size is the wanted image size. A request is ready once its bitmap is loaded, then shown in a
 * destination's ImageView.
 */
public class AlertDialogBuilder {
    public Bitmap bitmap;
    public Object params;
    public int size;
    public boolean handlesViews;

    public AlertDialogBuilder(Context context) {
        this.params = new h.d_2(context);
    }

    public AlertDialogBuilder(int kind, boolean handlesViews) {
        this.handlesViews = handlesViews;
    }

    public boolean isReady() {
        return bitmap != null;
    }

    public void applyTo(PeriodBooleanCache destination, boolean animate) {
        // Nothing is drawn while the bitmap is null or when the destination's second field is not
        // an ImageView.
        if (bitmap != null && destination.second instanceof ImageView)
            ((ImageView) destination.second).setImageBitmap(bitmap);
    }

    public boolean handlesPlaceholder() {
        return handlesViews;
    }

    public boolean handlesBitmap() {
        return handlesViews;
    }

    public boolean handlesError() {
        return handlesViews;
    }

    /** Called by the loader once the image of the event is shown (loaded) or failed. */
    public void onResult(PeriodBooleanCache event, boolean loaded) {
    }

    public h.h_2 create() {
        // Works only after the context constructor; otherwise params is null and reading p.a
        // throws NullPointerException.
        h.d_2 p = (h.d_2) params;
        h.h_2 dialog = new h.h_2(p.a);
        if (p.q != 0)
            dialog.setView(LayoutInflater.from(p.a).inflate(p.q, null));
        // Each button is added only when its label is non-null, so absent ones are left off the
        // dialog.
        if (p.f != null)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.f, p.g);
        if (p.h != null)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.h, p.i);
        if (p.j != null)
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.j, p.k);
        return dialog;
    }
}
