/*
 * Forwards each ActionMode.Callback call unchanged to a wrapped callback. Because the class is not
 * final, a subclass can override one step while the rest still pass through.
 */
package app.text;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Hands every action mode call on to the wrapped callback of a TextView.
 */
public class ActionModeCallbackWrapper implements ActionMode.Callback {
    public final ActionMode.Callback callback;

    public ActionModeCallbackWrapper(ActionMode.Callback callback, TextView textView) {
        this.callback = callback;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels the action mode, so the wrapped callback decides whether the
        // mode starts.
        return callback.onCreateActionMode(mode, menu);
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // True tells the framework the click was handled.
        return callback.onActionItemClicked(mode, item);
    }

    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }
}
