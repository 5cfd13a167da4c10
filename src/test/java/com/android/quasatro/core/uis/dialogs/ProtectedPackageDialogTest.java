/*
 * Robolectric test of the password dialog for a protected package, reusing the start, idle and
 * click helpers of DialogsTest. It saves a package protected by a password and reads it back
 * locked. Entering a wrong password brings a toast and an unlock notice, and confirming the notice
 * shows the password dialog again. The right password then opens the package, and shown finds the
 * single showing dialog with a given title among the activity's fragments.
 */
package com.android.quasatro.core.uis.dialogs;

import static com.android.quasatro.core.uis.dialogs.DialogsTest.click;
import static com.android.quasatro.core.uis.dialogs.DialogsTest.idle;
import static com.android.quasatro.core.uis.dialogs.DialogsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.Pair;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtectedPackageDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A protected package opens with its password; a wrong one brings the unlock notice, whose answer asks again. */
    @Test
    public void protectedPackageOpensWithItsPassword() throws Exception {
        HomeActivity activity = start();
        String uri = Uri.fromFile(new File(tmp.getRoot(), "locked.qcm")).toString();
        QcmFile made = Quasatro.newQcmFile(uri, null, "Locked quiz");
        made.protect("s3cret");
        made.save();
        // Reading the saved file gives a fresh object whose protection has not been opened.
        QcmFile locked = Quasatro.read(uri);
        assertTrue(locked.isEncryptionProtected());
        assertFalse(locked.isEncryptionProtectionOpened());
        List<Object> answers = new ArrayList<>();

        InputDialog ask = Dialogs.showOpenProtectionQpackageDialog(activity, locked, answers::add);
        idle();
        ask.getInputView().setText("wrong");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertFalse(locked.isEncryptionProtectionOpened());
        assertEquals(activity.getString(2131886337), ShadowToast.getTextOfLatestToast());
        MessageDialog unlock = shown(activity, activity.getString(2131886446));
        // A wrong password does not answer the callback; only the final success does.
        assertTrue(answers.isEmpty());
        click(unlock, DialogInterface.BUTTON_POSITIVE);

        InputDialog again = (InputDialog) shown(activity, activity.getString(2131886445));
        again.getInputView().setText("s3cret");
        click(again, DialogInterface.BUTTON_POSITIVE);
        assertTrue(locked.isEncryptionProtectionOpened());
        assertEquals(activity.getString(2131886335), ShadowToast.getTextOfLatestToast());
        // The single answer pairs the accepted password with TRUE.
        Pair answer = (Pair) answers.get(0);
        assertEquals("s3cret", answer.first);
        assertEquals(Boolean.TRUE, answer.second);
    }

    /** The one dialog now showing over the activity with the given title. */
    static MessageDialog shown(HomeActivity activity, String title) {
        MessageDialog found = null;
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Each platform fragment is cast to Fragment.Host to reach its owning dialog through
            // owner, and a fragment of another kind would throw ClassCastException.
            Fragment owner = ((Fragment.Host) fragment).owner;
            if (owner instanceof MessageDialog && ((MessageDialog) owner).dialog.isShowing() && title.equals(((MessageDialog) owner).title)) {
                // assertNull fails if a second showing dialog has the same title, so the match is
                // unique.
                assertNull(found);
                found = (MessageDialog) owner;
            }
        }
        assertNotNull(found);
        return found;
    }
}
