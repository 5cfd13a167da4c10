/*
 * A Callable that runs PdfManager.runTranscription with the stored manager, provider and
 * configuration and returns its result, and any exception propagates to the caller. The kind
 * argument is not stored, so every instance behaves the same.
 */
package zip;

import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;
import com.quasatro.qcm.tools.converter.pdf.transcription.HtmlTranscriber;

import java.util.concurrent.Callable;

/**
 * Kind 2 transcribes the provided package to HTML through PdfManager.runTranscription.
 */
public final class ZipFileWriter implements Callable {
    public final PdfManager manager;
    public final Callable provider;
    public final HtmlTranscriber.Configuration configuration;

    public ZipFileWriter(PdfManager manager, Callable provider, HtmlTranscriber.Configuration configuration, int kind) {
        this.manager = manager;
        this.provider = provider;
        this.configuration = configuration;
    }

    @Override
    public Object call() throws Exception {
        return PdfManager.runTranscription(manager, provider, configuration);
    }
}
