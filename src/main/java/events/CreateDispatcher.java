/*
 * Forwards a promise value to PdfManager.onPdfCreated together with the manager captured at
 * construction.
 */
package events;

import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import promise.Callback;

/**
 * Kind 1 hands a newly written PdfInfo to PdfManager.onPdfCreated.
 */
public final class CreateDispatcher implements Callback {
    public final PdfManager manager;

    public CreateDispatcher(PdfManager manager, int kind) {
        this.manager = manager;
    }

    @Override
    public void handle(Object value) {
        // The value must be a PdfInfo, or the cast throws ClassCastException.
        PdfManager.onPdfCreated(manager, (PdfInfo) value);
    }
}
