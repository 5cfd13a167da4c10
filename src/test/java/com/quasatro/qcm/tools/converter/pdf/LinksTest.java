/*
 * Checks two things wired up when the Application starts: the router that
 * ToolKit.startUriContentViewer uses for the app's own link schemes, and the listener for hidden
 * "message" events. Each test gets a new Application through PdfActionsTest.newProcess and builds
 * HomeActivity first, so both are in place. @After clears the singletons again.
 */
package com.quasatro.qcm.tools.converter.pdf;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quasatro.qcm.tools.converter.pdf.ui.activities.AboutActivity;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;
import com.quasatro.qcm.tools.converter.pdf.utils.ToolKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.TypedHandler;

/** The app's own links, which no installed viewer opens, go through QcmToPdf.newIntentRouter(); hidden "message" events. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LinksTest {

    @After
    public void end() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void activityCommandAndForeignLinks() throws Exception {
        Application app = PdfActionsTest.newProcess();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // As on a device, an intent no activity resolves is refused.
        Shadows.shadowOf(app).checkActivities(true);
        String failed = app.getString(R.string.message_something_gone_wrong);

        // An activity link returns true and starts the named activity.
        assertTrue(ToolKit.startUriContentViewer(activity, Uri.parse("qcmmaker://activities/AboutActivity")));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // Building AboutActivity from the recorded intent checks that it sets up with what the
        // router sent.
        Robolectric.buildActivity(AboutActivity.class, started).setup();

        ShadowToast.reset();
        // A command link returns true but starts nothing and shows no toast.
        assertTrue(ToolKit.startUriContentViewer(activity, Uri.parse("qcmmakerstd://commands/refresh")));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // A scheme no one handles returns false and shows the generic failure toast. lastToast
        // also reads the app's custom toast.
        assertFalse(ToolKit.startUriContentViewer(activity, Uri.parse("ftp2://example.org/quiz.qcm")));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(failed, PdfActionsTest.lastToast());
    }

    @Test
    public void hiddenMessageEvents() throws Exception {
        Application app = PdfActionsTest.newProcess();
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        // The toast is checked with no looper idle in between, so the listener must show it while
        // dispatchEvent runs.
        TypedHandler.getInstance().dispatchEvent("message", "something_went_wrong");
        assertEquals(app.getString(R.string.message_something_gone_wrong), ShadowToast.getTextOfLatestToast());
        // A code the listener does not know does nothing.
        ShadowToast.reset();
        TypedHandler.getInstance().dispatchEvent("message", "unknown_code");
        assertNull(ShadowToast.getLatestToast());
    }
}
