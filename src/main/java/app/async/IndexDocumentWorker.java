/*
 * Background job that collects the uri of every persisted permission grant the app holds and
 * passes the whole array to the shared DocumentIndex in a single scanUris call, then reports a
 * WorkResult.
 */
package app.async;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quasatro.core.utils.MultiRoleHandler;

import java.util.List;

import work.WorkResult;

/**
 * The document scan DocumentIndex.scheduleScan enqueues: indexes the .qcm documents under every
 * persisted uri grant.
 */
public final class IndexDocumentWorker extends Worker {
    public final Context context;

    public IndexDocumentWorker(Context context, WorkerParameters parameters) {
        this.context = context;
    }

    @Override
    public WorkResult f() {
        // An app holding no grants yields an empty array, which is still passed on to scanUris.
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        Uri[] uris = new Uri[permissions.size()];
        for (int i = 0; i < uris.length; i++)
            uris[i] = permissions.get(i).getUri();
        DocumentIndex.getInstance(context).scanUris(new MultiRoleHandler(0), uris);
        return new WorkResult();
    }
}
