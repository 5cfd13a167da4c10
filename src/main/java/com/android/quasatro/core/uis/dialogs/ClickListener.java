/*
 * Routes a view click by kind. Kind 0 passes the button id held in the second slot of a Triplet to
 * a MessageDialog's click handling, and any other kind forwards the view and its view holder to
 * PdfInfoListAdapter.
 */
package com.android.quasatro.core.uis.dialogs;

import android.view.View;

import app.async.Triplet;
import com.quasatro.qcm.tools.converter.pdf.adapters.PdfInfoListAdapter;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object x;
    public final Object y;

    public ClickListener(int kind, Object x, Object y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                final MessageDialog dialog = (MessageDialog) x;
                dialog.handleButtonClick((Integer) ((Triplet) y).second);
                break;
            default:
                PdfInfoListAdapter.forwardItemClick((PdfInfoListAdapter) x, (PdfInfoListAdapter.PdfInfoViewHolder) y, v);
        }

    }

}
