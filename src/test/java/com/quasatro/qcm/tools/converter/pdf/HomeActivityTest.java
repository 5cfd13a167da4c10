/*
 * Starts the PDF converter's HomeActivity under Robolectric and checks what the screen shows and
 * how it follows PdfManager. Process state is reset before and after each test so that singletons
 * do not carry over. One test checks the application's start-up wiring and the empty list under
 * the expired-access dialog. The other seeds the manager's preferences index, checks that the list
 * shows newest first, then feeds created and deleted PDFs through the manager and watches the rows
 * and the index change. waitFor alternates looper time and real sleeps so background work can
 * finish.
 */
package com.quasatro.qcm.tools.converter.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;
import com.quasatro.qcm.tools.converter.pdf.ui.pages.HomePage;
import com.quasatro.qcm.tools.converter.pdf.utils.Analytics;
import com.quasatro.qcm.tools.converter.pdf.utils.EarlyAccessGuard;
import com.quasatro.qcm.tools.converter.pdf.workers.HiddenMessageEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.TypedHandler;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeActivityTest {

    /**
     * Runs both before and after each test, so state left by one test cannot reach the next.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void startShowsHomeWithEmptyPlaceholderUnderExpiredNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QcmToPdf host = (QcmToPdf) app;
        assertSame(host, QcmToPdf.getInstance());
        assertNotNull(QcmToPdf.getPdfManager());
        assertNotNull(QcmToPdf.getAnalytics());
        assertTrue(Analytics.isEnable());
        assertTrue(EarlyAccessGuard.isInitialized());
        // The first listener on the shared bus for "message" must be the hidden-message listener.
        assertTrue(TypedHandler.getInstance().getListeners("message").get(0) instanceof HiddenMessageEventListener);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View list = activity.findViewById(R.id.recycler_conversions);
        // The list hides and the expired notice appears only after background loading and posted
        // work, so the condition is polled; the notice is searched for among every TextView of the
        // dialog's window.
        waitFor(() -> list.getVisibility() == View.GONE && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.message_early_access_expired)));
        assertSame(activity, host.getForegroundActivity());
        assertEquals(activity.getTitle(), ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_new_conversion).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_placeholder).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listShowsIndexedPdfsNewestFirstAndFollowsManagerEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each key is a document's uri and each value its JSON; commit writes synchronously, so
        // both entries are there when the screen starts.
        app.getSharedPreferences("pdf_manager", 0).edit()
                .putString("content://docs/a.pdf", "{\"uriString\":\"content://docs/a.pdf\",\"name\":\"a.pdf\",\"lastModified\":1000,\"size\":10}")
                .putString("content://docs/b.pdf", "{\"uriString\":\"content://docs/b.pdf\",\"name\":\"b.pdf\",\"lastModified\":3000,\"size\":20}")
                .commit();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = screen.get();
        ViewGroup list = activity.findViewById(R.id.recycler_conversions);
        waitFor(() -> list.getChildCount() > 0);
        // Newest first by lastModified: b at 3000 comes before a at 1000.
        assertEquals(List.of("b.pdf", "a.pdf"), names(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_placeholder).getVisibility());

        // A created PDF goes on top (whatever its time) and into the index; a deleted one leaves its own row.
        PdfManager manager = QcmToPdf.getPdfManager();
        // c has lastModified 2000, older than b, yet it is listed first, so a created PDF is put
        // on top rather than sorted in.
        PdfManager.onPdfCreated(manager, new PdfInfo("content://docs/c.pdf", "c.pdf", 2000, 5, null));
        assertEquals(List.of("c.pdf", "b.pdf", "a.pdf"), names(list));
        assertEquals("c.pdf", PdfInfo.fromJson(app.getSharedPreferences("pdf_manager", 0).getString("content://docs/c.pdf", null)).getName());
        // Only b's row goes away; c and a keep their order.
        PdfManager.onPdfDeleted(manager, new PdfInfo("content://docs/b.pdf", "b.pdf", 3000, 20, null), true);
        assertEquals(List.of("c.pdf", "a.pdf"), names(list));

        // These deletions pass zero time and size, which differ from the indexed values, and the
        // rows still go away.
        PdfManager.onPdfDeleted(manager, new PdfInfo("content://docs/c.pdf", "c.pdf", 0, 0, null), true);
        PdfManager.onPdfDeleted(manager, new PdfInfo("content://docs/a.pdf", "a.pdf", 0, 0, null), true);
        assertEquals(List.of(), names(list));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_placeholder).getVisibility());
        // With every row gone, the list hides, the placeholder shows and the preferences index is
        // empty.
        assertTrue(app.getSharedPreferences("pdf_manager", 0).getAll().isEmpty());

        // The manager outlives the screen: a destroyed screen's page no longer follows its events.
        HomePage page = (HomePage) activity.getSupportFragmentManager().B(HomePage.TAG);
        screen.pause().stop().destroy();
        // The call returns false because the page was already removed as a listener when the
        // screen was destroyed.
        assertFalse(manager.unregisterContentEventListener(page));
    }

    /** Lets time pass (the managers' background work, the posted tasks of the screen) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms of looper time plus a 10 ms real sleep, about five
        // seconds in all; the final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads each row's name TextView in child order, which matches the order on screen.
     */
    static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /**
     * Collects the text of every TextView under the view, depth first, one per line; other views
     * add nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
