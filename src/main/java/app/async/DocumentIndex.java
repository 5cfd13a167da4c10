/*
 * Keeps an SQLite index of document metadata, with one table per named index inside the
 * document_bucket database. The constructor makes sure the table exists, and getInstance caches
 * one DEFAULT instance. scanUris rebuilds entries: for each URI, deleteEntries opens a transaction
 * and removes the old rows, a DirectoryCursorVisitor walks the provider rows into an
 * IndexingVisitor, and the finally block commits or rolls back. scheduleScan enqueues an
 * IndexDocumentWorker request tied to a URI trigger on the external storage documents authority.
 */
package app.async;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.google.android.gms.common.api.internal.D_2;
import com.quasatro.core.utils.MultiRoleHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import builder.RequestBuilder;
import checks.NullChecks;
import collections.CollectionUtils;
import database.DatabaseFactory;
import database.DatabaseHandle;
import keyboard.KeyboardUtils;
import work.IndexingVisitor;
import work.OpenHelperCallback;
import work.WorkDescriptor;
import workconfig.UriTrigger;
import workconfig.WorkConstraints;
import workconfig.WorkRequestInfo;
import workmanager.WorkChain;
import workmanager.WorkScheduler;

public final class DocumentIndex {

    /**
     * Instances keyed by index name; getInstance only uses the key DEFAULT.
     */
    public static final HashMap instances = new HashMap();
    /**
     * Columns requested from the document provider; the same names lead the table's column list.
     */
    public static final String[] PROJECTION = new String[]{"document_id", "mime_type", "_display_name", "last_modified", "flags", "_size"};
    public final String name;
    public final Context context;
    public final DatabaseHandle opener;
    public SQLiteDatabase database;

    public DocumentIndex(Context context, String name) {
        this.context = context;
        this.name = name;
        this.opener = DatabaseFactory.create(context, "document_bucket", 1, new OpenHelperCallback(12, this, context, false));


        final SQLiteDatabase db = getDatabase();
        final String table = getTableName();
        try{
            // Counting rows is a probe: when the table is missing, the query throws and the catch
            // creates it.
            db.query(table, new String[]{"count(1)"}, null, null, null, null, null);
        } catch (Exception e) {
            // The table does not exist yet
            String sql = "CREATE TABLE "+getTableName() +" (document_id VARCHAR PRIMARY KEY, mime_type VARCHAR, _display_name VARCHAR, last_modified INTEGER, flags INTEGER, _size, summary VARCHAR, icon INTEGER, _data VARCHAR, _indexed_at INTEGER)";
            db.execSQL(sql);

        }

        // getDatabase checks isOpen, so the next call after this close reopens the database
        // through the opener.
        db.close();

        // The D_2 task is posted to the main looper, so it runs later on the main thread rather
        // than inside the constructor.
        new Handler(Looper.getMainLooper())
                .post(new D_2(context, 3));
    }

    public static void scheduleScan(Context context){
        Uri uri = Uri.parse("content://com.android.externalstorage.documents");

        Set uris = new LinkedHashSet();
        NullChecks.checkNotNull(uri, "uri");
        uris.add(new UriTrigger(uri, true));
        RequestBuilder request = new RequestBuilder(IndexDocumentWorker.class);
        Set triggerUris = CollectionUtils.toSet(uris);
        // These constraints carry the trigger set built from the single UriTrigger and are
        // attached to the request's spec before build.
        WorkConstraints constraints = new WorkConstraints(1, false, false, false, false, -1L, -1L, triggerUris);
        WorkDescriptor worker = (WorkDescriptor)request.spec;
        worker.constraints = constraints;
        WorkRequestInfo workReq = request.build();
        WorkScheduler gInstance = WorkScheduler.getInstance(context);

        List requests = Collections.singletonList(workReq);
        // The single request is enqueued as a chain named DocumentScanner.
        new WorkChain(gInstance, "DocumentScanner", 1, requests).enqueue();

    }



    /**
     * Creates the DEFAULT index on the first call and returns the cached one afterwards, ignoring
     * the context passed later.
     */
    public static DocumentIndex getInstance(Context context) {
        DocumentIndex instance = (DocumentIndex) instances.get("DEFAULT");
        if (instance == null) {
            instance = new DocumentIndex(context, "DEFAULT");
            instances.put("DEFAULT", instance);
        }

        return instance;
    }

    // Opens a transaction that scanUris closes
    public final void deleteEntries(SQLiteDatabase db, Uri uri) {

        db.beginTransaction();
        // A tree URI contributes its tree document id, any other URI its document id, and a null
        // URI leaves workdir null; the pattern built from it picks rows by a REGEXP match on
        // document_id.
        String workdir = null;
        if (uri != null) {
            if ( DocumentsContract.isTreeUri(uri)) {
                workdir = DocumentsContract.getTreeDocumentId(uri);
            } else {
                workdir = DocumentsContract.getDocumentId(uri);
            }
        }
        String pattern = androidx.recyclerview.widget.c_2.i(workdir, "/([^/]*)\\..*$");
        db.delete(this.getTableName(), "document_id REGEXP ?", new String[]{pattern});

        System.currentTimeMillis();
    }

    public final synchronized SQLiteDatabase getDatabase() {
        // The instance's own handle is reused while open; otherwise it takes the opener's shared
        // handle, opening it under the opener's lock if that one is also closed or absent.
        if (database == null || !database.isOpen()) {
            final DatabaseHandle opener = this.opener;
            SQLiteDatabase opened;
            synchronized (opener) {
                if (opener.database == null || !opener.database.isOpen()) {
                    opener.database = opener.open();
                }
                opened = opener.database;
            }
            database = opened;
        }
        return database;
    }


    public final String getTableName() {
        // For the name DEFAULT this gives DOCUMENT_DEFAULT.
        return "DOCUMENT_" + this.name;
    }



    public final synchronized ArrayList scanUris(final MultiRoleHandler result, Uri... mUris) {
        final SQLiteDatabase db = getDatabase();
        final ArrayList docs = new ArrayList();

        // Each URI gets its own transaction, so an earlier URI's deletions and inserts stay
        // committed if a later one fails.
        for (Uri mUri : mUris) {
            boolean interrupted = false;
            try {

                this.deleteEntries(db, mUri);


                Context context = this.context;
                String[] projection = PROJECTION;

                CursorVisitor visitor = new IndexingVisitor(this, result, db, docs);

                ContentResolver resolver = context.getContentResolver();
                DirectoryCursorVisitor filter = new DirectoryCursorVisitor(resolver, mUri, visitor, projection);

                // A tree URI is listed from the children of its root document; any other URI is
                // queried as given.
                if (DocumentsContract.isTreeUri(mUri)) {
                    Uri workdirUri = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getTreeDocumentId(mUri));
                    KeyboardUtils.query(resolver, workdirUri, filter, projection);
                } else
                    KeyboardUtils.query(resolver, mUri, filter, projection);

            } catch (Exception e) {
                // A failure leaves the transaction unmarked, so ending it rolls back this URI's
                // deletion; the rethrow skips the remaining URIs and the return.
                interrupted = true;
                throw e;
            } finally {
                if (db.isOpen() && db.inTransaction()) {
                    if (!interrupted)
                        db.setTransactionSuccessful();

                    db.endTransaction();

                }
            }
        }

        return docs;

    }

}
