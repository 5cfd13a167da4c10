/*
 * Wraps PdfManager.loadContents as a Callable, so an executor can run the read and return the
 * manager's list of contents.
 */
package loaders;

import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads in the background: kind 5 reads the PdfManager index.
 */
public final class ContentsLoader implements Callable<List> {
    public final PdfManager manager;

    public ContentsLoader(PdfManager manager, int kind) {
        this.manager = manager;
    }

    @Override
    public List call() {
        return PdfManager.loadContents(manager);
    }
}
