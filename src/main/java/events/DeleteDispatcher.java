/*
 * Forwards a delete outcome to PdfManager.onPdfDeleted, pairing the promise value with the manager
 * and PdfInfo captured at construction.
 */
package events;

import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import promise.Callback;

/**
 * Kind 1 hands the delete result of its PdfInfo to PdfManager.onPdfDeleted.
 */
public final class DeleteDispatcher implements Callback {
    public final PdfManager manager;
    public final PdfInfo pdf;

    public DeleteDispatcher(int kind, PdfManager manager, PdfInfo pdf) {
        this.manager = manager;
        this.pdf = pdf;
    }

    @Override
    public void handle(Object value) {
        // The value must be a Boolean; any other type throws ClassCastException.
        PdfManager.onPdfDeleted(manager, pdf, (Boolean) value);
    }
}
