/*
 * Drives the app's dialog helpers over a real HomeActivity under Robolectric and checks what each
 * dialog shows and what its callback receives. Small helpers start the activity, idle the main
 * looper for 100 ms so delayed view updates run, read a TextView only while it is visible, and
 * click a button and then idle. The single test collects every answer in one list and removes each
 * entry as it is checked, so the final emptiness check shows that no callback fired twice or late.
 */
package com.android.quasatro.core.uis.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.android.qmaker.core.R;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import callbacks.CompletionCallback;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idles once after setup so the activity's posted start-up work has run before any dialog
        // is shown over it.
        idle();
        return activity;
    }

    /** Lets the main looper run what is due, the dialog's view update 50 ms after it attaches included. */
    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static String text(MessageDialog dialog, int id) {
        TextView view = dialog.getRootView().findViewById(id);
        // Returns null for a hidden view, so an assertion on a GONE title or message fails instead
        // of matching stale text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    static void click(MessageDialog dialog, int which) {
        // The click is dispatched at once, but the dialog's reaction may be posted, so the looper
        // is idled before the caller checks anything.
        dialog.getButton(which).performClick();
        idle();
    }

    /** Message, choice and input dialogs open over the app's activity, show what they are given and answer. */
    @Test
    public void dialogsShowAndAnswer() {
        HomeActivity activity = start();
        List<Object> answers = new ArrayList<>();
        CompletionCallback collect = answers::add;

        MessageDialog message = Dialogs.showMessage(activity, "Heads up", "Something to know", new String[]{"Yes", "No"}, (d, which) -> answers.add(which));
        idle();
        assertTrue(message.dialog.isShowing());
        assertEquals("Heads up", text(message, R.id.title));
        assertEquals("Something to know", text(message, R.id.message));
        assertEquals(View.GONE, message.getRootView().findViewById(R.id.iconImage).getVisibility());
        assertEquals("Yes", message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", message.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The dismiss listener is added before the click, so the list holds the button's which
        // value first and "dismissed" after it.
        message.dismissListeners.add(d -> answers.add("dismissed"));
        click(message, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(message.dialog.isShowing());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, answers.remove(0));
        assertEquals("dismissed", answers.remove(0));

        ProtectionDialog caution = Dialogs.showProtectedQPackageCautionDialog(activity, null, collect);
        idle();
        // The title is compared with a string resource looked up by its raw id.
        assertEquals(activity.getString(2131886445), text(caution, R.id.title));
        click(caution, DialogInterface.BUTTON_POSITIVE);
        assertEquals(DialogInterface.BUTTON_POSITIVE, answers.remove(0));

        ChoiceDialog choice = Dialogs.showDoesNotShowAgainCheckableMessageDialog(false, "tip", activity, null, "Tip", "Pick one", "Don't show again", new String[]{"A", "B", "C"}, collect);
        idle();
        assertEquals("Don't show again", text(choice, R.id.checkBoxText));
        choice.getCheckBox().setChecked(true);
        click(choice, DialogInterface.BUTTON_POSITIVE);
        // The expected 9 is built as 1 | 8: two flags set together after the box was ticked and
        // the positive button clicked.
        assertEquals(1 | 8, answers.remove(0));
        // Ticking the box recorded the "tip" key in the default cache, so the same key can no
        // longer show, and a second call returns null without opening a dialog.
        assertFalse(Dialogs.canShowFromDefaultCacheDoesNotShowAgainCheckableMessageDialog("tip"));
        assertNull(Dialogs.showDoesNotShowAgainCheckableMessageDialog(false, "tip", activity, null, "Tip", "Pick one", "Don't show again", new String[]{"A"}, collect));

        MessageDialog input = Dialogs.showInput(activity, "Name", "Your name", null, "name", collect);
        idle();
        assertEquals("Name", text(input, R.id.title));
        ((InputDialog) input).getInputView().setText("  Ada  ");
        click(input, DialogInterface.BUTTON_POSITIVE);
        // The entered text reaches the callback trimmed: the two spaces on each side are dropped.
        assertEquals("Ada", answers.remove(0));

        MessageDialog empty = Dialogs.showInput(activity, "Name", "Your name", null, "name", collect);
        idle();
        click(empty, DialogInterface.BUTTON_POSITIVE);
        // Confirming with nothing typed answers an empty string, not null.
        assertEquals("", answers.remove(0));
        assertTrue(answers.isEmpty());
    }
}
