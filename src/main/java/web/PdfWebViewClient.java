/*
 * Turns a loaded web page into a PDF written to a file descriptor, and reports the result once to
 * a handler. onPageFinished starts a print adapter for the page and lays it out on A4 at 600 dpi
 * with no margins. When layout succeeds, it writes all pages into descriptor. Every outcome of
 * layout and write, including failure and cancellation, ends in finish. finish ends the adapter,
 * closes the descriptor, and reports either the pages or an IOException carrying the message.
 */
package web;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.TypedHandler;

import java.io.IOException;

/**
 * Once the page has loaded, prints it as A4 PDF pages into the descriptor, then closes the
 * descriptor and reports to the handler: onComplete with the written pages, or onFailure.
 */
public final class PdfWebViewClient extends WebViewClient {
    public final ParcelFileDescriptor descriptor;
    public final TypedHandler handler;

    public PdfWebViewClient(ParcelFileDescriptor descriptor, TypedHandler handler) {
        this.descriptor = descriptor;
        this.handler = handler;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The adapter is final because both anonymous callbacks below capture it to hand to
        // finish.
        final PrintDocumentAdapter adapter = view.createPrintDocumentAdapter("document");
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        // Follows the print adapter's call order: onStart, then onLayout, then onWrite, and
        // onFinish last, inside finish.
        adapter.onStart();
        // The old attributes and the extras bundle are null, as for a first layout.
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finish(adapter, null, pages);
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        finish(adapter, "PDF write failed: " + error, null);
                    }

                    @Override
                    public void onWriteCancelled() {
                        finish(adapter, "PDF write cancelled", null);
                    }
                });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                finish(adapter, "PDF layout failed: " + error, null);
            }

            @Override
            public void onLayoutCancelled() {
                finish(adapter, "PDF layout cancelled", null);
            }
        }, null);
    }

    // A null error means the pages were written; closing the descriptor flushes the file.
    void finish(PrintDocumentAdapter adapter, String error, PageRange[] pages) {
        adapter.onFinish();
        try {
            descriptor.close();
        } catch (IOException e) {
            // An error while closing replaces only a success; if layout or write had already
            // failed, that earlier message is reported instead.
            if (error == null) {
                handler.onFailure(e);
                return;
            }
        }
        if (error == null) {
            handler.onComplete(pages);
        } else {
            handler.onFailure(new IOException(error));
        }
    }
}
