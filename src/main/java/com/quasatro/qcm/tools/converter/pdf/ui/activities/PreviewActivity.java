/*
 * Previews a question package as HTML and saves it as a PDF. onCreate reads the package from the
 * intent's URI in the background. open then either transcribes it at once or first asks for the
 * password, and transcribe turns it into HTML, which showTranscription stores with the package and
 * loads into the WebView. Once html is set, the menu gains a save item. Choosing it asks for a
 * destination document, and the result reaches savePdf through saveTranscribedPdf, which converts
 * the stored HTML and closes the screen on success. Each asynchronous result goes through
 * QcmToPdf.post before it touches the activity.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.quasatro.core.uis.dialogs.Dialogs;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.MultiRoleHandler;
import com.quasatro.core.utils.Pair;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.UriPackageCallable;
import com.quasatro.qcm.tools.converter.pdf.utils.Analytics;

import app.async.ProcessPromise;
import app.async.Triplet;
import app.callback.CallbackRouter;
import app.toast.ToastUtils;
import h.k_2;
import insets.InsetsListener;
import insets.WindowInsetsState;

/**
 * Shows the HTML transcription of the package at the intent's URI (a protected package is opened
 * with its password first); saving asks for a document and writes the PDF there through PdfManager.
 */
public class PreviewActivity extends k_2 {

    WebView webView;
    /**
     * Both qPackage and html stay null until showTranscription runs; onCreateOptionsMenu and
     * savePdf depend on them being set.
     */
    QPackage qPackage;
    String html;

    public static void start(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, PreviewActivity.class).setData(uri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        InsetsListener insetsListener = new MultiRoleHandler(0);
        // Insets go through insetsListener, and the insets it returns are what the WebView reports
        // back.
        webView.setOnApplyWindowInsetsListener((view, insets) -> insetsListener.applyInsets(view, new WindowInsetsState(insets)).insets);

        // The package is read first, so that a protected one can be opened with its password
        // before its questions are transcribed.
        ProcessPromise.submit(new UriPackageCallable(getIntent().getData(), 1))
                .then(result -> QcmToPdf.post(() -> open((QcmFile) result)))
                .onError(error -> QcmToPdf.post(() -> showError((Throwable) error)));
    }

    void open(QcmFile qPackage) {
        if (qPackage.isEncryptionProtectionOpened())
            transcribe(qPackage);
        else
            Dialogs.showOpenProtectionQpackageDialog(this, qPackage, unlocked -> transcribe(qPackage));
    }

    void transcribe(QPackage qPackage) {
        QcmToPdf.getPdfManager().transcriptQPackageToHtml(qPackage)
                .then(result -> QcmToPdf.post(() -> showTranscription((Pair) result)))
                .onError(error -> QcmToPdf.post(() -> showError((Throwable) error)));
    }

    void showTranscription(Pair transcription) {
        qPackage = (QPackage) transcription.first;
        html = (String) transcription.second;
        setTitle(qPackage.getSummary().getTitle());
        // A null base URL loads the page against about:blank, so relative links in the HTML are
        // not resolved against any location; the text is read as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // This rebuilds the menu so that onCreateOptionsMenu sees a non-null html and adds the
        // save item.
        invalidateOptionsMenu();
    }

    void showError(Throwable error) {
        error.printStackTrace();
        ToastUtils.makeText(this, R.string.message_something_gone_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Saving is offered once the transcription is shown.
        if (html != null)
            menu.add(R.string.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The suggested file name is the package title plus ".pdf", and the requested type is
        // application/pdf.
        Dialogs.showRequestCreateDocumentLoadingDialog(this, null, qPackage.getSummary().getTitle() + ".pdf", "application/pdf", new CallbackRouter(this, 22));
        return true;
    }

    /**
     * result.first is the URI of the document created for the PDF.
     */
    public static void saveTranscribedPdf(PreviewActivity activity, Triplet result) {
        activity.savePdf((Uri) result.first);
    }

    void savePdf(Uri pdfUri) {
        // Analytics is fetched once, so all three outcome branches log to the same instance.
        final Analytics analytics = QcmToPdf.getAnalytics();
        ToastUtils.makeText(this, R.string.message_pls_wait, Toast.LENGTH_SHORT).show();
        // The conversion uses the html and qPackage stored by showTranscription, and the package
        // summary is passed with them.
        QcmToPdf.getPdfManager().transcriptHtmlToPdf(html, pdfUri, qPackage.getSummary())
                .then(info -> QcmToPdf.post(() -> {
                    analytics.logConversionCompleted((PdfInfo) info);
                    ToastUtils.makeText(this, R.string.message_pdf_saved, Toast.LENGTH_SHORT).show();
                    finish();
                }))
                .onError(error -> QcmToPdf.post(() -> {
                    analytics.logConversionFailed((Throwable) error, qPackage);
                    showError((Throwable) error);
                }))
                .onAbort(unused -> analytics.logConversionCanceled(qPackage));
    }

    /**
     * Keeps the content clear of the system bars by padding the view with their insets.
     */
    public static WindowInsetsState handleWindowInsets(View view, WindowInsetsState insets) {
        int[] bars = insets.getSystemBars();
        // setPadding takes left, top, right, bottom, so bars must hold the insets in that order;
        // the insets are returned unchanged.
        view.setPadding(bars[0], bars[1], bars[2], bars[3]);
        return insets;
    }
}
