/*
 * Lets Robolectric tests print a WebView to a real PDF. Each load fires the client's success
 * callbacks. The print adapter takes the last loaded HTML, captured when the adapter is made, and
 * passes it through onWrite into writePdf, which parses it with Jsoup and lays out its text with
 * PDFBox.
 */
package com.quasatro.qcm.tools.converter.pdf.web;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WebView's renderer under Robolectric, installed for every run by robolectric.properties:
 * pages loaded with loadDataWithBaseURL finish loading through Robolectric's page-load callbacks, and the
 * print adapter writes a real PDF (PDFBox, A4, one line per text block) of the page's text.
 */
@Implements(WebView.class)
public class PrintingWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // The callbacks run before super records this load, so anything that reads the last loaded
        // data inside them still sees the previous load.
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        // Loads made after this point don't change what the adapter prints; with no load at all it
        // prints one blank page.
        final String html = getLastLoadDataWithBaseURL() == null ? "" : getLastLoadDataWithBaseURL().data;
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                // Finishes at once and ignores the attributes and the signal; true marks the
                // layout as changed.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                try {
                    writePdf(html, new FileOutputStream(destination.getFileDescriptor()));
                    // The requested ranges are ignored; the whole document is always written.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }

    static void writePdf(String html, FileOutputStream out) throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            List<String> lines = new ArrayList<>();
            // getAllElements includes body itself, and ownText leaves out child text, so each run
            // of text lands once, in document order.
            for (Element element : Jsoup.parse(html).body().getAllElements()) {
                String text = element.ownText().trim();
                StringBuilder line = new StringBuilder();
                // Text is cut every 90 characters: 200 characters give lines of 90, 90 and 20, and
                // an element with no own text adds no line.
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    try {
                        // Characters Helvetica can't encode become '?' one at a time, rather than
                        // making showText fail for the whole line.
                        font.encode(String.valueOf(c));
                        line.append(c);
                    } catch (Exception e) {
                        line.append('?');
                    }
                    if (line.length() == 90 || i == text.length() - 1) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                }
            }
            PDPageContentStream page = null;
            // The i == 0 test forces one pass, so empty text still yields one blank page and page
            // is never null below.
            for (int i = 0; i == 0 || i < lines.size(); i++) {
                // There are 45 lines to a page: 100 lines start pages at 0, 45 and 90, three in
                // all.
                if (i % 45 == 0) {
                    if (page != null) {
                        page.endText();
                        page.close();
                    }
                    PDPage next = new PDPage(PDRectangle.A4);
                    document.addPage(next);
                    page = new PDPageContentStream(document, next);
                    page.beginText();
                    page.setFont(font, 11);
                    // Starts 50 points in and 790 up on the roughly 842-point-tall A4 page; the
                    // 45th line falls at 790 - 44 × 16 = 86.
                    page.newLineAtOffset(50, 790);
                } else {
                    page.newLineAtOffset(0, -16);
                }
                if (i < lines.size()) page.showText(lines.get(i));
            }
            page.endText();
            page.close();
            document.save(out);
        }
    }
}
