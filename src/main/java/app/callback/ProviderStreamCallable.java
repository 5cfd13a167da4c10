/*
 * Callable whose result depends on kind: kind 2 maps a FileProvider content uri back to its file
 * and returns an input stream over it, and every other kind returns what PdfManager.performDelete
 * gives for the target manager and a PdfInfo argument.
 */
package app.callback;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

/**
 * Kind 2 opens the bytes a content uri of the provider stands for: the whole file, or the package
 * entry its fragment names. Kind 3 deletes a PDF through its manager.
 */
public final class ProviderStreamCallable implements Callable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ProviderStreamCallable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 2: {
                Uri uri = (Uri) arg;
                File file = FileProvider.getFileForUri(uri);
                String fragment = uri.getFragment();
                if (TextUtils.isEmpty(fragment))
                    return new FileInputStream(file);
                String entryUri = Uri.fromFile(file) + "#" + fragment;
                return Quasatro.resolveIoInterface(entryUri).openInputStream(QFileUtils.createURI(entryUri));
            }
            // Every kind other than 2 takes this branch, kind 3 included.
            default:
                return PdfManager.performDelete((PdfManager) target, (PdfInfo) arg);
        }
    }
}
