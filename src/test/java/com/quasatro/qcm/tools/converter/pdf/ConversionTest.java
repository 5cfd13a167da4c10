/*
 * Drives the PDF conversion from the home screen under Robolectric, on documents in a temporary
 * folder installed through FolderDocuments, whose uri gives each file's document URI. Each test
 * writes a file, clicks new conversion, answers the document picker with that file and builds the
 * preview from the intent the home screen starts; helpers then wait for the preview's WebView
 * HTML, a toast or a dialog. The main test saves through a create-document request into a file it
 * made, reads the PDF back with PDFBox and checks the new first list row and the pdf_manager
 * preferences; the others cover a file that is no quiz package and a password-protected one.
 */
package com.quasatro.qcm.tools.converter.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.io.QcmFile;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.PreviewActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.toast.CustomToast;

/** The new conversion, from the home screen's button to the new row in the list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void newProcess() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void newConversionPreviewsSavesPdfAndListsIt() throws Exception {
        File docs = tmp.newFolder("docs");
        FolderDocuments.install(docs);
        // The title given here is what the preview must show in the action bar and what the saved
        // PDF is named after, Geography.pdf.
        QcmFile made = Quasatro.newQcmFile(Uri.fromFile(new File(docs, "geo.qcm")).toString(), null, "Geography");
        made.append(new Qcm(new Qcm.Question("what is the capital of France"), new Qcm.Proposition("Paris", true), new Qcm.Proposition("Rome")));
        made.append(new Qcm(new Qcm.Question("Which river crosses Cairo?"), new Qcm.Proposition("The Nile", true), new Qcm.Proposition("The Danube")));
        made.getQcm(1).getQuestion().setImageUri("https://example.org/nile.png");
        Quasatro.save(made);

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PreviewActivity preview = pickAndPreview(home, "geo.qcm");
        String html = shownHtml(preview);
        // The first question is stored lower case with no question mark, yet the HTML must hold it
        // capitalized and ending in "?", and the second question's image must appear as an img
        // source.
        assertTrue(html, html.contains("What is the capital of France?") && html.contains("Which river crosses Cairo?")
                && html.contains("src=\"https://example.org/nile.png\""));
        // The title and Save stand in the window's action bar.
        ShadowLooper.idleMainLooper();
        View decor = preview.getWindow().getDecorView();
        assertNotNull(shown(decor, "Geography"));
        // Save is found by its visible text in the decor view, since it sits in the action bar and
        // not in the content.
        shown(decor, preview.getString(R.string.action_save)).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult create = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        File pdf = new File(docs, create.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The file is named from EXTRA_TITLE and created empty here; createNewFile returning true
        // proves it did not exist, so the bytes read later can only come from the save.
        assertTrue(pdf.createNewFile());
        // The result plays the document creator's part: the file's document URI with read, write
        // and persistable grants.
        shadowOf(preview).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(FolderDocuments.uri(pdf.getName()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        // The preview finishing is the sign the test waits for before reading the file.
        await(preview::isFinishing);

        // A PDF file starts with the bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        try (PDDocument document = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("What is the capital of France?") && text.contains("The Nile"));
        }
        ViewGroup list = home.findViewById(R.id.recycler_conversions);
        assertEquals("Geography.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        System.out.println("SAVE on the screen -> " + create.intent.getAction() + " " + pdf.getName() + " -> PDF of " + pdf.length() + " bytes -> first row Geography.pdf");
        // The preference key is the saved PDF's document URI.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pdf_manager", 0).contains(FolderDocuments.uri("Geography.pdf").toString()));
    }

    @Test
    public void notAQuizPackageEndsInErrorAndLeavesListAlone() throws Exception {
        File docs = tmp.newFolder("docs");
        FolderDocuments.install(docs);
        // A plain text file with a .qcm name, which the engine cannot read as a package.
        Files.write(new File(docs, "notes.qcm").toPath(), "just some notes".getBytes());
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup list = home.findViewById(R.id.recycler_conversions);
        int rows = list.getChildCount();

        PreviewActivity preview = pickAndPreview(home, "notes.qcm");
        // The failure shows as a CustomToast, whose message field holds the text.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(preview.getString(R.string.message_something_gone_wrong), ((CustomToast) ShadowToast.getLatestToast()).message);
        assertEquals(rows, list.getChildCount());
        // Nothing was recorded for a failed conversion.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pdf_manager", 0).getAll().isEmpty());
    }

    @Test
    public void protectedPackageOpensWithItsPassword() throws Exception {
        File docs = tmp.newFolder("docs");
        FolderDocuments.install(docs);
        QcmFile made = Quasatro.newQcmFile(Uri.fromFile(new File(docs, "secret.qcm")).toString(), null, "Secret");
        made.append(new Qcm(new Qcm.Question("Who holds the key?"), new Qcm.Proposition("Me", true), new Qcm.Proposition("You")));
        made.protect("s3cret");
        Quasatro.save(made);

        PreviewActivity preview = pickAndPreview(Robolectric.buildActivity(HomeActivity.class).setup().get(), "secret.qcm");
        // Waits until the latest dialog exists and its input field is on screen before typing the
        // password.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.android.qmaker.core.R.id.input).isShown());
        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) unlock.findViewById(com.android.qmaker.core.R.id.input)).setText("s3cret");
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shownHtml(preview).contains("Who holds the key?"));
    }

    /** Clicks "new conversion" behind the expired notice, answers the picker with the named document, starts the preview. */
    static PreviewActivity pickAndPreview(Activity home, String name) {
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.button_new_conversion).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The home screen must ask the picker with request code 20.
        assertEquals(20, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(FolderDocuments.uri(name))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        ShadowLooper.idleMainLooper();
        // After the picker's answer the home screen starts the preview with the picked document's
        // URI as its data.
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(FolderDocuments.uri(name), start.getData());
        return Robolectric.buildActivity(PreviewActivity.class, start).setup().get();
    }

    /** The HTML the preview's WebView was given, once it has been. */
    static String shownHtml(PreviewActivity preview) throws InterruptedException {
        // The first child of the content view is taken as the WebView, and its shadow records what
        // was loaded.
        ShadowWebView page = Shadow.extract(((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0));
        await(() -> page.getLastLoadDataWithBaseURL() != null);
        return page.getLastLoadDataWithBaseURL().data;
    }

    /** The view on the screen that shows the text, or null. */
    static View shown(View view, String text) {
        // Depth-first search for a visible TextView with exactly this text; the first match in
        // child order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds, running the main looper each time; a
        // timeout does not fail here but leaves the next assertion to report it, and the last idle
        // runs what the final round posted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
