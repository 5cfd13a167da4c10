/*
 * Sorts PdfInfo entries by delegating to PdfManager.compareByLastModified, so its ordering rules
 * apply here.
 */
package sorting;

import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import java.util.Comparator;

/**
 * Kind 1 orders PDFs by last modification time, newest first.
 */
public final class ModifiedComparator implements Comparator<PdfInfo> {
    public ModifiedComparator(int kind) {
    }

    @Override
    public int compare(PdfInfo first, PdfInfo second) {
        return PdfManager.compareByLastModified(first, second);
    }
}
