/*
 * Opens the About activity under Robolectric and checks that its toolbar shows the activity's
 * title, and that clicking the floating button adds a snackbar to the button's parent, with a
 * fixed text and no action, which leaves by itself after its long duration. The main looper is
 * idled by hand after each step so posted work runs, and process state is reset after the test.
 */
package com.quasatro.qcm.tools.converter.pdf;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.quasatro.qcm.tools.converter.pdf.ui.activities.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The About screen, behind the expired notice: its toolbar title and the snackbar its FAB shows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutActivityTest {

    @After
    public void end() throws Exception {
        // Runs after the test whatever its result, so the next test does not inherit this one's
        // state.
        FreshProcess.reset();
    }

    @Test
    public void fabShowsSnackbarUntilItsTimeout() throws Exception {
        PdfActionsTest.newProcess();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getTitle(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        View fab = activity.findViewById(R.id.fab);
        ViewGroup root = (ViewGroup) fab.getParent();
        // The count before the click tells where the snackbar lands: it is the child appended at
        // index children.
        int children = root.getChildCount();
        fab.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(children + 1, root.getChildCount());
        View bar = root.getChildAt(children);
        assertEquals("Replace with your own action", ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.snackbar_action).getVisibility());

        // A long snackbar (duration 0) leaves after 2750 ms.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // At 2000 ms the snackbar is still attached; 1000 ms later, 3000 in all, it has passed
        // 2750 and is gone.
        assertEquals(children + 1, root.getChildCount());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(children, root.getChildCount());
    }
}
