/*
 * Drives the row actions of HomeActivity's list on one indexed PDF. setUp writes a small PDF to
 * the app's files folder, indexes it as PdfManager would, starts the activity and waits until its
 * single row is bound. click presses the row or one of its buttons, then idles the main looper.
 * Each test checks the intents started, the dialogs, the toasts, and the events recorded by
 * FirebaseAnalytics. newProcess and lastToast are also used by the other test classes.
 */
package com.quasatro.qcm.tools.converter.pdf;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.toast.CustomToast;
import storage.PreferenceStore;

/** The home list's row actions on an indexed PDF, from HomeActivity as Robolectric starts it (behind the expired notice). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PdfActionsTest {
    /**
     * These four fields are set anew by setUp for each test.
     */
    Application app;
    File file;
    Uri uri;
    HomeActivity activity;

    /** A new process for the test: the singletons of an earlier test's Application forgotten, then the Application made. */
    static Application newProcess() throws Exception {
        FreshProcess.reset();
        // Because of lazy loading, the Application is created here, after reset.
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        app = newProcess();
        file = new File(app.getFilesDir(), "quiz.pdf");
        // Just a PDF header and end marker, enough for a file with a size and a .pdf name.
        Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // The absolute path begins with a slash, so the URI path is external_files followed by the
        // file's path.
        uri = Uri.parse("content://" + app.getPackageName() + ".provider.qcmfile.content/external_files" + file.getAbsolutePath());
        // Indexed as PdfManager keeps a created PDF: its JSON under its URI in the "pdf_manager" preferences.
        PreferenceStore index = new PreferenceStore(app);
        index.name = "pdf_manager";
        // PreferenceStore writes the PdfInfo under the URI string in the "pdf_manager"
        // preferences, the entry the later tests look for.
        index.save(new PdfInfo(uri, "quiz.pdf", file.lastModified(), file.length(), null), uri.toString());
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> list().getChildCount() == 1);
    }

    @After
    public void end() throws Exception {
        FreshProcess.reset();
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_conversions);
    }

    void click(int id) {
        // Always the first row: setUp leaves exactly one.
        View row = list().getChildAt(0);
        (id == R.id.container ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the last toast shown, the app's own toast (a custom view) included. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's CustomToast shows a custom view, so its text is read from its message field,
        // not from the shadow.
        return toast instanceof CustomToast ? ((CustomToast) toast).message : ShadowToast.getTextOfLatestToast();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Unlike HomeActivityTest.waitFor, this runs only the tasks already due and does not
            // move the looper clock forward.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void viewShareAndMore() {
        // Tapping the row opens the PDF for viewing, shows the wait toast and logs "pdf_view".
        click(R.id.container);
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("application/pdf", view.getType());
        assertEquals(app.getString(R.string.message_pls_wait), lastToast());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // events holds name and parameter pairs in the order they were logged; the last pair is
        // the most recent.
        assertEquals("pdf_view", analytics.events.get(analytics.events.size() - 1).first);

        click(R.id.button_share);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.label_share_q), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual SEND intent, which carries the document URI as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The more button opens a popup offering rename and details.
        click(R.id.button_more);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(Shadows.shadowOf(popup).isShowing());
        assertNotNull(popup.getMenu().findItem(R.id.action_rename));
        assertNotNull(popup.getMenu().findItem(R.id.action_details));
    }

    @Test
    public void deleteConfirmedThenCancelled() throws Exception {
        // Cancelled: the file, the row and the index entry stay.
        click(R.id.button_delete);
        // Each delete press shows a confirmation AlertDialog before anything is removed.
        AlertDialog caution = (AlertDialog) ShadowDialog.getLatestDialog();
        caution.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.message_canceled), lastToast());
        assertTrue(file.exists());
        assertEquals(1, list().getChildCount());
        assertTrue(app.getSharedPreferences("pdf_manager", 0).contains(uri.toString()));

        // Confirmed: the document is deleted, then the row and the index entry leave.
        click(R.id.button_delete);
        caution = (AlertDialog) ShadowDialog.getLatestDialog();
        caution.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion finishes asynchronously, so the test waits for the row to go before
        // checking the file and the index.
        waitFor(() -> list().getChildCount() == 0);
        assertFalse(file.exists());
        assertFalse(app.getSharedPreferences("pdf_manager", 0).contains(uri.toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_placeholder).getVisibility());
        // The dialog's callback hands the delete result to Analytics.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        assertEquals("pdf_deletion", analytics.events.get(analytics.events.size() - 1).first);
        // The "state" parameter carries the delete result as the string "true".
        assertEquals("true", analytics.events.get(analytics.events.size() - 1).second.getString("state"));
    }
}
