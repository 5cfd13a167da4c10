/*
 * Keeps an index of generated PDFs, held in memory keyed by each document's URI string and
 * mirrored in a preference store, and tells registered listeners when an entry is created or
 * deleted. A conversion first obtains a QPackage from a Callable, which either wraps a given
 * package or reads one from a URI. It turns the package into HTML through a template on a
 * background promise. The HTML is then loaded into a WebView whose client receives a descriptor
 * opened on the target URI. Once that succeeds, the new document's name, modification time and
 * size are queried into a PdfInfo. Static methods forward to the private instance methods so that
 * callback objects holding a manager can reach them.
 */
package com.quasatro.qcm.tools.converter.pdf.managers;

import app.callback.ProviderStreamCallable;
import callbacks.QueryRowHandler;

import keyboard.KeyboardUtils;

import documents.DocumentFileInfo;
import documents.DocumentRef;

import errors.StateException;

import events.CreateDispatcher;
import events.DeleteDispatcher;

import app.core.TypedHandler;

import loaders.ContentsLoader;

import promise.Promise;
import promise.ValueCallback;

import sorting.ModifiedComparator;

import storage.PreferenceStore;

import app.util.StreamUtils;

import web.PdfWebViewClient;

import zip.ZipFileWriter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.webkit.WebView;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.PackageFetcher;
import com.quasatro.core.utils.Pair;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.transcription.HtmlTranscriber;

import app.async.ProcessPromise;
import app.async.DecodingPromise;
import app.async.CallbackDeferred;
import app.async.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PdfManager {

    /**
     * Keyed by the URI's string form, the same key used for the preference entries, so create and
     * delete keep both stores in step.
     */
    ConcurrentHashMap<String, PdfInfo> indexedPdfMap;
    /**
     * A concurrent queue, so listeners may be added or removed while a dispatch is iterating over
     * it.
     */
    ConcurrentLinkedQueue<ContentEventListener> eventListeners;
    Context context;
    final PreferenceStore preferences;

    static PdfManager instance;

    /**
     * Allows one instance through this path: a second call throws. Loading of the stored contents
     * is started asynchronously and is not awaited before returning.
     */
    public static PdfManager initialize(Context context) {
        if (instance != null)
            throw new StateException("There is already a running instance of the PdfManager", null);

        instance = new PdfManager(context);
        instance.fetchContents();
        return instance;
    }


    public PdfManager(Context context) {
        indexedPdfMap = new ConcurrentHashMap<>();
        eventListeners = new ConcurrentLinkedQueue<>();
        // The application context is kept so that the manager does not hold on to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        preferences = new PreferenceStore(context);
        preferences.name = "pdf_manager";
    }

    public Promise fetchContents() {
        return ProcessPromise.submit(new ContentsLoader(this, 5));
    }

    public Promise transcriptHtmlToPdf(final String html, final Uri uri) {
        return transcriptHtmlToPdf(html, uri, null);
    }

    /**
     * The returned promise settles when the deferred does and yields a PdfInfo built from the
     * written document, not the raw WebView result.
     */
    public Promise transcriptHtmlToPdf(final String html, final Uri uri, final QSummary summary) {
        final Context context = this.context;
        CallbackDeferred deferred = new CallbackDeferred();
        TypedHandler handler = new TypedHandler(deferred, 21);

        try {
            // Mode "rwt" opens the target for read-write and truncates any existing content, so an
            // older file at this URI is overwritten.
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "rwt", null);
            WebView webView = new WebView(context);
            webView.setWebViewClient(new PdfWebViewClient(descriptor, handler));
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } catch (Exception err) {
            ((CallbackDeferred) handler.target).fail(err);
        }

        DecodingPromise promise = new DecodingPromise(deferred, new Decoder<PdfInfo, Void>() {
            // The decoder ignores its input and re-reads the document's metadata from the URI,
            // attaching the optional summary.
            @Override
            public PdfInfo decode(Void pdf) {
                return queryPdfInfo(uri, summary);
            }
        });
        promise.onSuccess(new CreateDispatcher(this, 1));
        return promise;

    }

    public Promise transcriptQPackageToHtml(final QPackage qPackage) {
        return transcriptQPackageToHtml(qPackage, null);
    }

    public Promise transcriptQPackageToHtml(final Uri uri) {
        return transcriptQPackageToHtml(uri, null);
    }

    /**
     * Wraps an already built package. The URI overloads instead defer reading until the provider
     * is called in the background.
     */
    public Promise transcriptQPackageToHtml(final QPackage qPackage, HtmlTranscriber.Configuration configuration) {
        final Callable<QPackage> provider = new PackageFetcher(qPackage, 4);
        return transcriptQPackageToHtml(provider, configuration);
    }

    public Promise transcriptQPackageToHtml(final Uri uri, HtmlTranscriber.Configuration configuration) {
        // Kind 1 makes UriPackageCallable read through the HTML reader, while the PDF overload
        // below passes kind 0.
        final Callable<QPackage> provider = new UriPackageCallable(uri, 1);
        return transcriptQPackageToHtml(provider, configuration);
    }

    public Promise transcriptQPackageToPdf(final QPackage qPackage, Uri pdfUri, HtmlTranscriber.Configuration configuration) {
        final Callable<QPackage> provider = new PackageFetcher(qPackage, 3);
        return transcriptQPackageToPdf(provider, pdfUri, configuration);
    }

    public Promise transcriptQPackageToPdf(final Uri uri, Uri pdfUri, HtmlTranscriber.Configuration configuration) {
        final Callable<QPackage> provider = new UriPackageCallable(uri, 0);
        return transcriptQPackageToPdf(provider, pdfUri, configuration);
    }

    public Promise transcriptQPackageToHtml(final Callable<QPackage> qPackageProvider) {
        return transcriptQPackageToHtml(qPackageProvider, (HtmlTranscriber.Configuration) null);
    }

    public Promise transcriptQPackageToHtml(final Callable<QPackage> qPackageProvider, HtmlTranscriber.Configuration conf) {
        // The background result is a Pair of the package and its HTML, which the PDF chain below
        // unpacks.
        return ProcessPromise.submit(new ZipFileWriter(this, qPackageProvider, conf, 2));
    }

    /**
     * Chains HTML transcription into PDF writing and returns the outer deferred at once. A failed
     * HTML stage fails it (action 2). A cancelled HTML stage reaches cancelDeferred (action 0).
     * The PDF stage forwards success (1), failure (2) and cancel (3, handled by the default
     * branch).
     */
    public Promise transcriptQPackageToPdf(final Callable<QPackage> qPackageProvider, final Uri pdfUri, final HtmlTranscriber.Configuration conf) {
        final CallbackDeferred deferred = new CallbackDeferred();
        transcriptQPackageToHtml(qPackageProvider, conf)
                .onSuccess(new ValueCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The package is carried along so that its summary ends up in the PdfInfo
                        // of the written file.
                        Pair html = (Pair) result;
                        Promise pdfPromise = transcriptHtmlToPdf((String) html.second, pdfUri, ((QPackage) html.first).getSummary());
                        if (pdfPromise != null) {
                            pdfPromise.onSuccess(new ResultCallback(deferred, 1))
                                    .onFailure(new ResultCallback(deferred, 2))
                                    .onCancel(new ResultCallback(deferred, 3));
                        }
                    }
                })
                .onFailure(new ResultCallback(deferred, 2))
                .onCancel(new ResultCallback(deferred, 0));

        return deferred;
    }

    public Promise deletePdf(final PdfInfo pdf) {
        ProcessPromise promise = ProcessPromise.submit(new ProviderStreamCallable(3, this, pdf));
        promise.onSuccess(new DeleteDispatcher(1, this, pdf));
        return promise;
    }

    public boolean registerContentEventListener(ContentEventListener listener) {
        return registerContentEventListener(listener, false);
    }

    public boolean registerContentEventListener(ContentEventListener listener, boolean force) {
        return registerContentEventListener(listener, force, -1);
    }

    /**
     * Index -1 is what the shorter overloads pass. The boolean result comes straight from
     * AppUtils.insertUnique.
     */
    public boolean registerContentEventListener(ContentEventListener listener, boolean force, int index) {
        return AppUtils.insertUnique(eventListeners, listener, index);
    }

    public boolean unregisterContentEventListener(ContentEventListener listener) {
        if (null == listener) return false;

        return eventListeners.remove(listener);
    }

    /**
     * put replaces any entry with the same URI, so writing again to one target updates the index
     * instead of duplicating it. Listeners get a fresh list copy taken after the insert.
     */
    private void dispatchPdfCreated(final PdfInfo pdf) {
        indexedPdfMap.put(pdf.getUri().toString(), pdf);
        List<PdfInfo> updated = new ArrayList<>(indexedPdfMap.values());
        preferences.save(pdf, pdf.getUri().toString());
        for (ContentEventListener listener : eventListeners)
            listener.onNewContentEvent(updated, pdf, ContentEventListener.EVENT_CREATED);
    }

    /**
     * The entry is removed from both stores before the snapshot is taken, so listeners receive a
     * list that no longer holds the deleted PDF.
     */
    private void dispatchPdfDeleted(final PdfInfo pdf) {
        final String key = pdf.getUri().toString();
        indexedPdfMap.remove(key);
        preferences.remove(key);
        List<PdfInfo> updated = new ArrayList<>(indexedPdfMap.values());
        for (ContentEventListener listener : eventListeners)
            listener.onNewContentEvent(updated, pdf, ContentEventListener.EVENT_DELETED);
    }

    /**
     * Document URIs go through DocumentsContract, and any exception there yields false. Other URIs
     * use ContentResolver.delete(Uri, Bundle), which only exists from Android R on; before that
     * they just return false.
     */
    private Boolean deleteFile(final PdfInfo pdf) {
        Uri uri = pdf.getUri();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            boolean success = false;
            DocumentRef doc = DocumentFileInfo.resolve(context, uri);
            try {
                success = DocumentsContract.deleteDocument(doc._context.getContentResolver(), doc._uri);
            } catch (Exception err) {
            }
            return success;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle bundle = new Bundle();
            // Success means the provider reported at least one deleted row.
            return context.getContentResolver().delete(uri, bundle) > 0;
        } else return Boolean.FALSE;
    }

    private List<PdfInfo> loadIndexed() {

        // Each stored value is parsed from its string form as JSON. Entries already indexed under
        // the same key are overwritten by the stored copy.
        for (Map.Entry<String, ?> e : ((Map<String, ?>) preferences.getAll()).entrySet())
            indexedPdfMap.put(e.getKey(), PdfInfo.fromJson("" + e.getValue()));

        List<PdfInfo> loaded = new ArrayList<>(indexedPdfMap.values());
        loaded.sort(new ModifiedComparator(1));
        return loaded;
    }

    // Reads name, modification time and size of the written document into a PdfInfo.
    private PdfInfo queryPdfInfo(Uri uri, QSummary summary) {
        Context context = this.context;
        // Column order matters: readPdfInfo reads index 0 as the name, 1 as the modification time
        // and 2 as the size.
        String[] projection = {"_display_name", "last_modified", "_size"};
        QueryRowHandler rowReader = new QueryRowHandler(12, uri, summary);
        // A one-element array through which the row callback hands back its PdfInfo. If nothing is
        // written, null is returned.
        Object[] result = new Object[1];
        ContentResolver contentResolver = context.getContentResolver();
        QueryRowHandler resultCollector = new QueryRowHandler(13, result, rowReader);
        if (DocumentsContract.isTreeUri(uri)) {
            // For a tree URI the query lists the children of the tree's root document rather than
            // the tree URI itself.
            KeyboardUtils.query(contentResolver,
                    DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)),
                    resultCollector, projection);
        } else {
            KeyboardUtils.query(contentResolver, uri, resultCollector, projection);
        }
        return (PdfInfo) result[0];
    }

    private Pair<QPackage, String> transcribe(Callable<QPackage> qProvider, HtmlTranscriber.Configuration conf) throws Exception {

        // The provider runs on the calling thread, and any exception it throws propagates to the
        // background promise as a failure.
        QPackage qpac = qProvider.call();
        // A configuration's own template takes precedence; without one the bundled raw template is
        // read. setConfiguration is still called with null in that case.
        String template = conf != null
                ? conf.getHtmlTemplate()
                : StreamUtils.readAsString(context.getResources().openRawResource(R.raw.template_to_pdf));
        HtmlTranscriber transcriber = new HtmlTranscriber(template);
        transcriber.setConfiguration(conf);
        return new Pair<>(qpac, transcriber.transcript(qpac));
    }

    /**
     * Reads the package from the URI's string form.
     */
    public static QPackage readQPackageForHtml(final Uri mUri) throws QException {
        return Quasatro.read(mUri.toString());
    }

    public static QPackage providePackageForHtml(final QPackage qPackage) {
        return qPackage;
    }

    /**
     * Never returns 0: equal times give -1. For example, 200 against 100 gives -1, so the newer
     * item sorts first, giving newest-first order.
     */
    public static int compareByLastModified(PdfInfo f2, PdfInfo f1) {
        return f2.lastModified() >= f1.lastModified() ? -1 : 1;
    }

    public static void onPdfCreated(PdfManager nm, PdfInfo pdfInfo) {
        nm.dispatchPdfCreated(pdfInfo);
    }

    public static void onPdfDeleted(PdfManager nm, PdfInfo pdf, Boolean deleted) {
        nm.dispatchPdfDeleted(pdf);
    }

    /**
     * Reached from ResultCallback action 0, when the HTML stage of a PDF conversion is cancelled.
     */
    public static void cancelDeferred(CallbackDeferred deferred, Void unused) {
        deferred.cancel();
    }

    public static QPackage providePackageForPdf(final QPackage qPackage) {
        return qPackage;
    }

    public static List loadContents(PdfManager nm) {
        return nm.loadIndexed();
    }

    public static Pair runTranscription(PdfManager nm, Callable callable, HtmlTranscriber.Configuration configuration) throws Exception {
        return nm.transcribe(callable, configuration);
    }

    public static Boolean performDelete(PdfManager nm, PdfInfo pdfInfo) {
        return nm.deleteFile(pdfInfo);
    }

    public static QPackage readQPackageForPdf(final Uri mUri) throws QException {
        return Quasatro.read(mUri.toString());
    }

    /**
     * Relies on the cursor already being positioned on a row with the projection's three columns
     * in order.
     */
    public static PdfInfo readPdfInfo(Uri uri, QSummary summary, Cursor cr, Uri docUri) {

        String filename = cr.getString(0);
        long mtime = cr.getLong(1);
        long size = cr.getLong(2);
        return new PdfInfo(uri, filename, mtime, size, summary);
    }

    /**
     * Only EVENT_CREATED and EVENT_DELETED are dispatched by the manager itself.
     */
    public interface ContentEventListener {
        int EVENT_CREATED = 1;
        int EVENT_DELETED = 2;
        int EVENT_MODIFIED = 3;
        int EVENT_SYNC = 4;

        void onNewContentEvent(final List<PdfInfo> contents, final PdfInfo pdfInfo, int event);
    }
}
