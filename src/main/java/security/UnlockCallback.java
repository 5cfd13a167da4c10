/*
 * Completes the unlock dialog: the typed password goes to the package's edit-all permission
 * request, and the user sees one of two toast messages. The outcome then decides whether the
 * callback or finalize runs.
 */
package security;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.Pair;

/**
 * Receives the owner password typed in the unlock dialog and asks the package for full
 * permission with it; a wrong password runs finalize (which may reopen the dialog).
 */
public final class UnlockCallback implements CompletionCallback {
    public final QPackage packageFile;
    public final FragmentActivity activity;
    public final Runnable finalize;
    public final CompletionCallback callback;

    public UnlockCallback(QPackage packageFile, FragmentActivity activity, Runnable finalize, CompletionCallback callback) {
        this.packageFile = packageFile;
        this.activity = activity;
        this.finalize = finalize;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object result) {
        String password = (String) result;
        // The package must be a QcmFile; the cast fails for any other QPackage.
        boolean granted = ((QcmFile) packageFile).requestPermission(QSummary.Config.PERMISSION_EDIT_ALL, password);
        Toast.makeText(activity, granted ? 2131886335 : 2131886337, Toast.LENGTH_LONG).show();
        if (granted) {
            // On success the callback gets a Pair of the password and TRUE; a null callback or
            // finalize is skipped.
            if (callback != null)
                callback.onComplete(new Pair(password, Boolean.TRUE));
        } else if (finalize != null)
            finalize.run();
    }
}
