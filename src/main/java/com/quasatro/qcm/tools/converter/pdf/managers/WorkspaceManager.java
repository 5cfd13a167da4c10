/*
 * Keeps track of the directory where the app stores its qcm and pdf project documents, and
 * converts uris between plain files, storage-provider document uris and tree uris. The chosen tree
 * uri is stored in preferences but is read back only while a matching persisted uri grant is still
 * held; otherwise the first manageable persisted tree grant or, with storage permission, a folder
 * on external storage is adopted and stored. A static flag in StreamUtils, restored from
 * preferences in the constructor and changed by setEnforceStorageAccessFrameworkOnly, decides
 * whether the app must use the storage access framework even where direct file access works. The
 * storage permission request sets that flag from the user's answer, which can reset the package
 * engine caches. UriAlternatives collects, for one source uri, the file, document, tree and
 * authorized forms found by resolveUriAlternatives.
 */
package com.quasatro.qcm.tools.converter.pdf.managers;

import app.files.StorageDocs;

import compat.PermissionChecker;

import app.util.StreamUtils;

import callbacks.CompletionCallback;
import promise.Promise;

import app.disk.CacheDirectory;
import storage.PreferenceStore;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.t_2;
import androidx.recyclerview.widget.c_2;

import app.async.CallbackDeferred;
import app.async.CursorDecoder;
import app.async.DirectoryCursorVisitor;
import app.async.Triplet;

import docfile.DocumentFileInfo;
import docfile.DocumentRef;

import com.android.quasatro.core.engines.AppEngineHost;
import com.android.quasatro.core.engines.QPackageEngine;
import com.android.quasatro.core.uis.dialogs.MessageDialog;
import com.android.quasatro.core.uis.dialogs.StoragePermissionListener;
import com.android.quasatro.core.uis.dialogs.Dialogs;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;

import cursors.CursorCollector;

import app.docs.DocumentFileUtils;

import keyboard.KeyboardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Manages the main common user workspace directory
 */
public class WorkspaceManager
{
    /**
     * Folder names used to find or create the default workspace; the primary one is also searched
     * for under the external storage root and its Documents folder.
     */
    public static final String DEFAULT_WORKSPACE_DIRECTORY_NAME_PRIMARY = "QcmToPdf";
    /**
     * Only used as a substring test on a picked tree uri in
     * initializeAsMainWorkspaceDirectoryUriTree, compared in lower case.
     */
    public static final String DEFAULT_WORKSPACE_DIRECTORY_NAME_SECONDARY = "QuizMaker";
    public static final String TAG = "WorkspaceManager";
    /**
     * Preference key holding the workspace tree uri as a string.
     */
    final static String PREF_KEY_WORKSPACE_DIRECTORY_URI = "workspace_directory_uri";
    /**
     * Preference key holding the wall-clock time of the last synchronize() call that saw storage
     * permission; its presence alone answers hasGotStoragePermissionOnce.
     */
    static final String PREF_KEY_LAST_KNOWN_TIME_STORAGE_PERMISSION_GRANTED = "last_known_time_storage_permission_granted";
    /**
     * Preference key mirroring StreamUtils.safOnlyEnforced across restarts.
     */
    static final String PREF_KEY_SAF_ONLY_ENFORCED = "saf_only_enforced";

    /**
     * Lazily created by getInstance; holds the context of the first caller.
     */
    static WorkspaceManager instance;
    Context context;
    /**
     * Set only through setForceAllowStorageAccessStrategySwitching and read only by
     * isStorageAccessStrategySwitchingAllowed.
     */
    boolean forceAuthorizeStorageAccessStrategySwitching = false;


    public Context getContext()
    {
        return context;
    }

    public WorkspaceManager(Context mContext)
    {
        context = mContext;
        // The SAF-only flag lives in a static field of StreamUtils, so restoring it here affects
        // every reader of that field, not just this instance; it must be set before synchronize
        // and before any uri resolution.
        StreamUtils.safOnlyEnforced = getPreferences().getBoolean(PREF_KEY_SAF_ONLY_ENFORCED, false);
        synchronize();
    }

    /** Check tell whether the user has defined his working directory
     */
    public boolean isMainWorkspaceDirectoryDefined()
    {
        // Goes through the single-document form of the workspace, so it is false whenever no tree
        // uri can be found or chosen.
        return getMainWorkspaceDirectoryDocumentFile() != null;
    }

    /** This is the place where app stores the qcm, pdf projects documents
     */
    public DocumentFileInfo getMainWorkspaceDirectoryDocumentFile()
    {
        // Returns null rather than a wrapper when no workspace tree uri is available.
        Uri dir = getMainWorkspaceDirectoryDocumentUri();
        return dir ==null?null:DocumentFileInfo.fromSingleUri(context, dir);
    }
    /** This is the place where app stores the qcm, pdf projects documents
     */
    public DocumentFileInfo getMainWorkspaceDirectoryTreeDocumentFile()
    {
        Uri dir = getMainWorkspaceDirectoryTreeDocumentUri();
        return dir ==null?null: DocumentFileInfo.fromTreeUri(context, dir);
    }
    /** This is the place where app stores the qcm, pdf projects documents
     */
    public DocumentFileInfo getMaiWorkspaceDirectoryTreeDocumentFile()
    {
        Uri dir = getMainWorkspaceDirectoryTreeDocumentUri();
        // Same as getMainWorkspaceDirectoryTreeDocumentFile except that the wrapper is built with
        // the application instance instead of the stored context.
        return dir ==null?null: DocumentFileInfo.fromTreeUri(QcmToPdf.getInstance(), dir);
    }
    /* This is the place where app stores the qcm, pdf projects documents
     */
    public File getMainWorkspaceDirectoryFile()
    {
        // Uses the stored or first persisted tree grant without the storage-permission fallback;
        // getMainWorkspaceDirectoryFile(Uri) then supplies a directory on disk when the uri gives
        // no File.
        Uri tree = _getMainWorkspaceDirectoryTreeDocumentUri();
        return getMainWorkspaceDirectoryFile(tree);
    }
    /** Return  a {@link CacheDirectory} from the main workspace storage file.
     * @return {@link CacheDirectory} instance for the main workspace
     */
    public CacheDirectory getMainWorkspaceDirectoryFileCache()
    {
        // Null when no workspace directory File could be found.
        return getMainWorkspaceDirectoryFileCache(getMainWorkspaceDirectoryFile());
    }
    /** Request for storage permission, this methods alters the state of StorageAccessFrameworkOnly property, depending on the result.
     */
    public Promise requestStoragePermission(final t_2 owner, final CompletionCallback listener)
    {
        // Delegates with a fixed request code.
        return requestStoragePermission(owner, listener, 34);
    }
   /** Request for storage permission, this methods alters the state of StorageAccessFrameworkOnly property, depending on the result.
    */
    public Promise requestStoragePermission(final t_2 owner, final CompletionCallback listener, int requestCode)
    {
        // Settled by gCallback: succeeded on grant, cancelled on denial.
        final CallbackDeferred promise = new CallbackDeferred();
        final CompletionCallback<Boolean> gCallback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean isGranted) {
                //the STORAGE_ACCESS_FRAMEWORK only strategy is enforced only when the storage permission is denied.
                QcmToPdf.getWorkspaceManager().setEnforceStorageAccessFrameworkOnly(!isGranted);
                if(isGranted) promise.succeed(null);
                else promise.cancel();
                if(listener != null)
                     listener.onComplete(isGranted);
            }
        };

        FragmentActivity activity;
        // The owner may be an activity or a fragment; a fragment contributes its host activity,
        // which can be null when it is detached.
        if(owner instanceof FragmentActivity)
        {
            activity = (FragmentActivity)owner;
        }
        else if(owner instanceof Fragment)
        {
            activity = ((Fragment)owner).getActivity();
        }
        else activity = null;
        // With no activity, no dialog is shown and gCallback is never handed on from here; the
        // returned promise stays unsettled.
        if(activity !=null)
        {
            MessageDialog messageDialog = Dialogs.showFullScreenLoadingDialog(activity);
            // The permission request is started by StoragePermissionListener once the full-screen
            // loading dialog is shown, and gCallback receives its result.
            messageDialog.addOnShowListener(new StoragePermissionListener(messageDialog, requestCode, activity, gCallback));
        }
        return promise;
    }

    /** Whether user can avoid storage access permission by selecting his workdirectory. In this case, we can rely only on ContentsResolver of that directory
     */
    public boolean isStorageAccessFrameworkBased() {
        // True when direct file access is not possible, so only uris granted through the storage
        // access framework can be used.
        return !StreamUtils.isDirectStorageAccessible(context);
    }
    private PreferenceStore getPreferences() {
        return QcmToPdf.getInstance().getPreferences();
    }
    /** Forget defined workspace directory
     * @return TRUE if a workspace directory was defined before and removed
     */
    public boolean forgetDefinedMainWorkspaceDirectory()
    {
        // Read before removal so the result tells whether a workspace was stored before this call.
        final boolean b = wasWorkspaceDefinedOnce();
        getPreferences().remove(PREF_KEY_WORKSPACE_DIRECTORY_URI);
        return b;
    }
    public long getLastKnowActiveStoragePermissionTime()
    {
        return getPreferences().getLong(PREF_KEY_LAST_KNOWN_TIME_STORAGE_PERMISSION_GRANTED, -1L);
    }

    public boolean hasGotStoragePermissionOnce()
    {
        return getPreferences().contains(PREF_KEY_LAST_KNOWN_TIME_STORAGE_PERMISSION_GRANTED) ;
    }

    /** Tell whether a workspace directory was ever defined
     */
    public boolean wasWorkspaceDefinedOnce()
    {
        final PreferenceStore preferences = getPreferences();
        // Reads the underlying SharedPreferences by the store's context and name, so only the
        // key's presence counts, not whether its uri still has a grant.
        return preferences.context.getSharedPreferences(preferences.name, Context.MODE_PRIVATE).contains(PREF_KEY_WORKSPACE_DIRECTORY_URI);
    }
    /** Remove all document file permissions of {@link #getManagedUris()}
     * @return Count of release permissions written by {@link Context#getContentResolver()}
     */
    public int releaseAllDocumentUriPermissions()
    {
        // Both tree and single-document grants are included, as long as StorageDocs deems them
        // manageable.
        List<Uri> uris = getManagedUris();
        int c = 0;
        for (Uri uri: uris)
        {
            // Only releases that succeed are counted, so the result can be lower than the number
            // of managed uris.
            if(releaseDocumentUriPermission(uri))
                c++;
        }
        return c;
    }
    /** Release persistable read and write permissions of uri if any
     * SIDE EFFECT: the provided uri will become inaccessible
     * @return TRUE if persistable read and write permission was released. False otherwise
     */
    public boolean releaseDocumentUriPermission(Uri uri)
    {
        // A null uri is answered with false before any release is tried.
        if(uri == null) return false;
        return StreamUtils.releaseUriPermission(context, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    /** Get tree uris that persisted in {@link Context#getContentResolver()} permission list and that the app can manage.
     */
    public List<Uri> getManagedTreeUris()
    {
        List<Uri> uris = new ArrayList<>();
        for (UriPermission permission: context.getContentResolver().getPersistedUriPermissions())
        {
            Uri uri = permission.getUri();
            // Single-document grants and uris StorageDocs does not deem manageable are skipped,
            // leaving only trees the app can use as workspace roots.
            if(!DocumentFileUtils.isTreeUri(uri) || !StorageDocs.isManageable(context, uri)) continue;
            uris.add(uri);
        }
        return uris;
    }
    /** Get uris that persisted in {@link Context#getContentResolver()} permission list and that the app can manage.
     */
    public List<Uri> getManagedUris()
    {
        List<Uri> uris = new ArrayList<>();
        for (UriPermission permission: context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            if(!StorageDocs.isManageable(context, uri)) continue;
            uris.add(uri);
        }
        return uris;
    }

    /** Get unmanageable persisted permission from {@link Context#getContentResolver()}.
     * Unmanageable uris that are no longer accessible get their permission released.
     */
    public List<Uri> getUnmanageablePersistedUris()
    {
        List<Uri> uris = new ArrayList<>();
        for (UriPermission permission: context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            // Manageable uris are neither returned nor released here; only unmanageable ones are
            // examined.
            if(!StorageDocs.isManageable(context, uri)) {
                // Accessible unmanageable uris are returned; inaccessible ones lose their read,
                // write and prefix grants so they stop appearing in the persisted list.
                if(DocumentFileUtils.isAccessible(context, uri)) {
                    uris.add(uri);
                }
                else StreamUtils.releaseUriPermission(context, uri, Intent.FLAG_GRANT_PREFIX_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return uris;
    }


    /** Resolve {@code uri} to the uri the app is authorized to use
     * @param uri a media uri or a file viw uri
     * @return the authorized uri, or null if there is none
     */
    public Uri resolveUri(Uri uri)
    {
        // Null when no form of the uri was found to be granted or writable.
        return resolveUriAlternatives(uri).authorizedUri;
    }
    /** Resolve {@code uri} to its {@link DocumentsContract} and file alternatives since documents are stored in {@link android.provider.DocumentsProvider}
     * @param uri a media uri or a file viw uri
     * @return the {@link UriAlternatives} of {@code uri}
     */
    public UriAlternatives resolveUriAlternatives(Uri uri)
    {
        UriAlternatives alternatives = new UriAlternatives();
        alternatives.sourceUri = uri;

        // A file uri, or one with no scheme, whose path is writable is its own authorized uri; in
        // that case the other alternatives stay null.
        if((uri.getScheme()==null||"file".equals(uri.getScheme())) && new File(uri.getPath()).canWrite())
        {
            alternatives.authorizedUri = uri;
        }
        else  if("content".equals(uri.getScheme()))
        {
            boolean hasStoragePermission = false;

            //primary storage file
            File file = null;

            // The finally block builds the remaining alternatives even when the lookup below
            // throws; any such exception still leaves the method once the block ends.
            try {
                // A non-document content uri, such as a media uri, is mapped to a File and from
                // that to a document uri of the storage provider.
                if("content".equals(uri.getScheme()) && !StorageDocs.isDocumentUri(uri))
                {
                    QcmToPdf app = QcmToPdf.getInstance();
                    file = StorageDocs.getFileFromUri(app, uri);
                    if(file!=null )
                    {
                        Uri documentDirectUri = StorageDocs.findDocumentUri(app, uri);
                        if(documentDirectUri!=null)
                            alternatives.documentUri = documentDirectUri;
                    }
                }
            }
            finally {
                //obtain documentUri
                Uri documentUri;
                // The found document uri is used only for a manageable source and is authorized
                // only if a document permission covers it; otherwise the source itself stands in
                // as the document uri for the steps below.
                if(StorageDocs.isManageable(context, uri) && alternatives.documentUri != null){
                    documentUri = alternatives.documentUri;
                    if(alternatives.authorizedUri == null &&  StreamUtils.hasDocumentUriPermission(context, documentUri))
                    {
                        alternatives.authorizedUri = documentUri;
                    }
                }
                else documentUri = uri;

                // Only documents of the external storage provider get a tree form built for them.
                if(StorageDocs.isDocumentUri(documentUri) && "com.android.externalstorage.documents".equals(documentUri.getAuthority()))
                {
                    //build the tree document uri of the external document uri
                    if(!DocumentFileUtils.isTreeUri(documentUri))
                    {
                        // A tree the app already holds is preferred so the tree document uri falls
                        // under an existing grant; for example, with a stored tree on
                        // primary:QcmToPdf, the document primary:QcmToPdf/a.qcm is rebuilt under
                        // that tree with its own document id.
                        Uri storedTreeUri = StreamUtils.findTreeUri(context, documentUri);
                        if(storedTreeUri == null) {
                            alternatives.treeDocumentUri = DocumentFileUtils.toTreeUri(documentUri);
                        }
                        else {
                            String docId = DocumentFileUtils.getDocumentId(documentUri);
                            alternatives.treeDocumentUri =  DocumentsContract.buildDocumentUriUsingTree(storedTreeUri,docId);
                        }
                    }
                    else {
                        alternatives.treeDocumentUri = documentUri;
                    }
                    // The tree form is authorized only if a uri permission covers it and nothing
                    // was authorized earlier.
                    if(alternatives.authorizedUri == null &&  StreamUtils.hasUriPermission(context, alternatives.treeDocumentUri))
                    {
                        alternatives.authorizedUri = alternatives.treeDocumentUri;
                    }
                }

                if(alternatives.authorizedUri == null)
                {
                    // Last resort among content uris: ask StreamUtils for a granted uri matching
                    // the document form or the source, then try a permission on the source itself.
                    alternatives.authorizedUri = StreamUtils.findAuthorizedUri(context, alternatives.documentUri != null ? alternatives.documentUri : alternatives.sourceUri);
                    if(alternatives.authorizedUri == null && StreamUtils.hasUriPermission(context, uri))
                    {
                        alternatives.authorizedUri = uri;
                    }
                }

                //file
                if(file == null)
                {
                    hasStoragePermission = StreamUtils.hasStoragePermission(context);
                    if(hasStoragePermission)
                    {
                        try {
                             file = StorageDocs.resolveFile(context, uri);
                             if(file != null && !file.canWrite())
                                file = null;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(file != null)
                {
                    alternatives.fileUri =  Uri.parse("file://"+file.getAbsoluteFile()) ;
                    // hasStoragePermission is set only in the branch above, so a File found by the
                    // media lookup is recorded as fileUri but never becomes the authorized uri;
                    // when it does apply, the file uri replaces any content uri authorized before.
                    if(hasStoragePermission && !isStorageAccessFrameworkBased())
                    {
                        alternatives.authorizedUri = alternatives.fileUri;
                    }
                }
            }
        }
        return alternatives;
    }
    /** Get the main workspace DocumentFile uri
     */
    public Uri getMainWorkspaceDirectoryDocumentUri()
    {
        // Null when no tree uri is stored or can be chosen; otherwise the tree uri is turned into
        // its document form.
        Uri uri = getMainWorkspaceDirectoryTreeDocumentUri();
        if(uri == null) return null;
        return DocumentFileUtils.toDocumentUri(uri);
    }

    public void setAsMainWorkspaceDirectoryUriTree(Uri uri)
    {
        // A null uri leaves the stored value untouched.
        if(uri == null) return;
        getPreferences().putString(PREF_KEY_WORKSPACE_DIRECTORY_URI, uri.toString());
    }
    /** Set up the primary documents uri
     */
    public Uri initializeAsMainWorkspaceDirectoryUriTree(Uri uri) {
        // Accepts either a tree uri or a document uri and works on the tree form from here on.
        Uri treeUri = DocumentFileUtils.isTreeUri(uri) ? uri : DocumentFileUtils.toTreeUri(uri);

        DocumentRef file = DocumentFileInfo.fromTreeUri(QcmToPdf.getInstance(), treeUri);
        // An empty folder, or one with a single entry, is taken as the workspace as it is.
        if(file.listFiles().length <=1 )
        {
            setAsMainWorkspaceDirectoryUriTree(file.uri);
            return treeUri;
        }

        // Lower-casing makes the name test case-insensitive, so a tree uri containing "quizmaker"
        // or "QCMTOPDF" anywhere is kept as picked.
        String uriStr = treeUri.toString().toLowerCase();

        if(!uriStr.contains(WorkspaceManager.DEFAULT_WORKSPACE_DIRECTORY_NAME_PRIMARY.toLowerCase())
                && !uriStr.contains(WorkspaceManager.DEFAULT_WORKSPACE_DIRECTORY_NAME_SECONDARY.toLowerCase())) {
            // The decoder below reads column 0, which is document_id, so .qcm files are recognised
            // by the suffix of their document id.
            String[] projection = {"document_id", "mime_type", "_display_name"};
            boolean hasDocumentId = false;
            for (String column : projection) {
                if("document_id".equals(column)) {
                    hasDocumentId = true;
                    break;
                }
            }
            if(!hasDocumentId) {
                List<String> columns = new ArrayList<>(Arrays.asList(projection));
                columns.add("document_id");
                projection = columns.toArray(new String[columns.size()]);
            }
            //keeps the uris of the qcm documents
            CursorDecoder decoder = new CursorDecoder() {
                @Override
                public String decode(Cursor cursor, Uri documentUri) {
                    if(cursor.getString(0).endsWith(".qcm")) {
                        return documentUri.toString();
                    }
                    return null;
                }
            };
            List qcmDocuments = new ArrayList<>();
            if(projection != null && projection.length != 0) {
                try {
                    CursorCollector collector = new CursorCollector(12, decoder, qcmDocuments);
                    ContentResolver resolver = context.getContentResolver();
                    DirectoryCursorVisitor visitor = new DirectoryCursorVisitor(resolver, treeUri, collector, projection);
                    // A tree uri is listed through its children uri built from the tree document
                    // id; any other uri is queried directly.
                    if(DocumentsContract.isTreeUri(treeUri)) {
                        KeyboardUtils.query(resolver,
                                DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                                DocumentsContract.getTreeDocumentId(treeUri)), visitor, projection);
                    }
                    else {
                        // Any failure during the listing is swallowed and leaves the list empty,
                        // which leads to the default-folder path below.
                        KeyboardUtils.query(resolver, treeUri, visitor, projection);
                    }
                } catch (Exception e) {
                }
            }
            // A folder with no .qcm files is not used directly; a QcmToPdf child inside it becomes
            // the workspace, found or created.
            if(qcmDocuments.isEmpty())
            {
                DocumentFileInfo defaultDir = null;
                for (DocumentFileInfo ref :file.listFiles()) {
                    if("QcmToPdf".equals(ref.getName()))
                    {
                        defaultDir = ref;
                        break;
                    }
                }
                if(defaultDir==null) {
                    Uri createdUri = null;
                    try {
                        // If creation fails or returns null, the children are listed again in case
                        // a QcmToPdf folder now exists.
                        createdUri = DocumentsContract.createDocument(file.context.getContentResolver(), file.uri,
                                "vnd.android.document/directory", "QcmToPdf");
                    } catch (Exception e) {
                    }
                    defaultDir = createdUri != null ? new DocumentRef(file.context, createdUri) : null;
                    if(defaultDir==null) {
                        for (DocumentFileInfo ref :file.listFiles()) {
                            if("QcmToPdf".equals(ref.getName()))
                            {
                                defaultDir = ref;
                                break;
                            }
                        }
                    }
                }
                // When no QcmToPdf child could be found or created, the picked folder itself
                // remains the workspace.
                if(defaultDir !=null) treeUri = defaultDir.getUri();
            }
        }
        // Every path except the early return for near-empty folders stores the chosen uri here;
        // that path stores the wrapper's uri instead.
        setAsMainWorkspaceDirectoryUriTree(treeUri);
        return treeUri;
    }

    public boolean setEnforceStorageAccessFrameworkOnly(boolean enforce)
    {
        // Refreshes the permission timestamp before the strategy changes.
        synchronize();
        // Re-enforcing an already enforced SAF-only mode returns true at once, skipping the cache
        // reset below.
        if(isStorageAccessFrameworkOnlyEnforced() && enforce) return enforce;

        StreamUtils.safOnlyEnforced = enforce;
        final PreferenceStore config = getPreferences();
        // Stored as the string "true" or "false".
        config.putString(PREF_KEY_SAF_ONLY_ENFORCED, String.valueOf(enforce));
        {
            // Package maps and system state of the reader, and the builder cache, are cleared and
            // rebuilt so nothing resolved under the previous strategy stays in the engines.
            QPackageEngine engine = AppEngineHost.reader();
            engine.packagesById.clear();
            engine.packagesByUri.clear();
            engine.uriListsById.clear();
            AppEngineHost.reader().initSystem();
            AppEngineHost.builder().clearCache();
        }
        // True when SAF-only is now enforced; when it is lifted, tells whether storage permission
        // applies on this device.
        return enforce ||  StreamUtils.isStoragePermissionApplicable(context);
    }

    /** The DocumentFile version of {@link #getMainWorkspaceDocumentUri(String)}
     */
    public DocumentFileInfo getMainWorkspaceDocumentFile(String name)
    {
        Uri documentUri = getMainWorkspaceDocumentUri(name);
        // Builds a single-document wrapper whether or not such a document exists.
        return DocumentFileInfo.fromSingleUri(context, documentUri);
    }
    /** The DocumentFile version of {@link #getMainWorkspaceDocumentUriTree(String)}
     */
    public DocumentFileInfo getMainWorkspaceTreeDocumentFile(String name)
    {
        Uri uri = getMainWorkspaceDocumentUriTree(name);
        return DocumentFileInfo.fromTreeUri(context, uri);
    }
    /** Get the main storage directory where documents are saved:
     * will the user tree files or the app cache directory depending on whether the storage access is available.
     * @param name a file name
     */
    public File getMainWorkspaceFile(String name)
    {
        final File dir = getMainWorkspaceDirectoryFile();
        // Null when no workspace directory File could be found, so callers must check before using
        // the result.
        if(dir ==null) return null;
        return new File(dir, name);
    }
    /** The {@link Uri} version of {@link #getMainWorkspaceFile(String)}
     */
    public Uri getMainWorkspaceDocumentUri(String name)
    {
        Uri parentTreeDocumentUri = getMainWorkspaceDirectoryTreeDocumentUri();

        // The child's document id is derived from the parent tree's document id, a slash and the
        // name.
        name = c_2.j(DocumentFileUtils.getDocumentId(parentTreeDocumentUri), "/", name);
        // Keeps the parent's authority so the child is addressed by the same provider.
        return DocumentsContract.buildDocumentUri(parentTreeDocumentUri.getAuthority(), name);
    }
    /** The tree Uri version of {@link #getMainWorkspaceDocumentUri(String)}
     */
    public Uri getMainWorkspaceDocumentUriTree(String name)
    {
        Uri uri = getMainWorkspaceDocumentUri(name);
        return DocumentFileUtils.toTreeUri(uri);
    }
    /** The tree Uri version of {@link #getMainWorkspaceDocumentUri(String)}
     */
    public Uri getMainWorkspaceTreeDocumentUri(String name)
    {
        Uri parentTreeDocumentUri = getMainWorkspaceDirectoryTreeDocumentUri();
        boolean _isTreeParent = DocumentFileUtils.isTreeUri(parentTreeDocumentUri);
        // The parent is put in tree form first, unlike getMainWorkspaceDocumentUri, which uses it
        // as returned.
        if(!_isTreeParent) parentTreeDocumentUri = DocumentFileUtils.toTreeUri(parentTreeDocumentUri);

        name = c_2.j(DocumentFileUtils.getDocumentId(parentTreeDocumentUri), "/", name);
        Uri documentUri = DocumentsContract.buildDocumentUri(parentTreeDocumentUri.getAuthority(), name);
        return DocumentFileUtils.toTreeUri(documentUri);
    }
    /** A tree document uri for the "root" of the workspace. This may return null when no workspace directory is available.
     * Use {@link #setAsMainWorkspaceDirectoryUriTree(Uri)}
     */
    public Uri getMainWorkspaceDirectoryTreeDocumentUri()
    {
        Uri uri = _getMainWorkspaceDirectoryTreeDocumentUri();
        // With no usable stored or granted tree, a folder on external storage is adopted, but only
        // with storage permission and while SAF-only is not enforced.
        if(uri == null && StreamUtils.hasStoragePermission(context) && !isStorageAccessFrameworkOnlyEnforced()) {
            uri = WorkspaceManager.getMostSuitableMainWorkspaceDocumentUriTree();
            if(uri != null) {
                // The adopted uri is written to preferences;
                // _getMainWorkspaceDirectoryTreeDocumentUri still returns null while no manageable
                // tree grant exists.
                setAsMainWorkspaceDirectoryUriTree(uri);
            }
        }
        return uri;
    }
    /** Get the workspace directory file of the given tree uri,
     * falling back to the most suitable workspace directory file.
    */
    private File getMainWorkspaceDirectoryFile(Uri uri)
    {
        File file = null;
        if(uri !=null) {
            Uri documentUri = DocumentFileUtils.toDocumentUri(uri);
            file = StorageDocs.getFileFromUri(context, documentUri);
        }
        // Falls back to the most suitable directory without creating it, so the result may not
        // exist on disk, or may be null.
        return file == null ? _getMosSuitableWorkspaceDirectoryFile(context, false) : file;
    }
    private CacheDirectory getMainWorkspaceDirectoryFileCache(File file)
    {
        // Passes a null directory through as null.
        if(file == null) return null;
        return CacheDirectory.from(file);
    }
    private Uri _getMainWorkspaceDirectoryTreeDocumentUri()
    {
        QcmToPdf app = QcmToPdf.getInstance();
        String workspaceUri = getPreferences().getString(PREF_KEY_WORKSPACE_DIRECTORY_URI);
        List<Uri> managedTrees = getManagedTreeUris();

        // With no manageable persisted tree grants the workspace is undefined, even if a uri is
        // stored in preferences.
        if(managedTrees.isEmpty()) return null;
        Uri uri;
        if(workspaceUri!=null) {
            uri = Uri.parse(workspaceUri);
            // The stored uri is used only while a permission still covers it.
            if (StreamUtils.hasUriPermission(app, uri)) return uri;
        }

        // Otherwise the first manageable tree grant is adopted and stored, replacing a stale
        // value.
        uri = managedTrees.get(0);
        setAsMainWorkspaceDirectoryUriTree(uri);
        return uri;
    }
    /** Check tells is initial storage access allowed
     */
    public boolean hasStoragePermission() {
        return StreamUtils.hasStoragePermission(context);
    }
    /** Get the most suitable main workspace directory document uri, together with its File
     * and whether the directory has been created.
     */
    public static Triplet getMostSuitableMainWorkspaceDocumentUri(boolean createIfMissing)
    {
        Context context = QcmToPdf.getWorkspaceManager().context;
        // Starts from the external QcmToPdf folder or the cache-named directory chosen by
        // _getMosSuitableWorkspaceDirectoryFile, never creating it there.
        File dir = _getMosSuitableWorkspaceDirectoryFile(context, false);
        Uri uri = null;
        Boolean created = false;

        if(dir != null)
        {
            // An existing directory, or one that must not be created, is turned into a document
            // uri as it is, which may yield null.
            if (dir.exists() || !createIfMissing){
                uri = StorageDocs.getDocumentUri(context,dir);
                created = false;
            }
            else {
                // Creation is tried only when asked; the uri is derived only if mkdirs succeeded.
                created = createIfMissing && dir.mkdirs();
                if(created) uri = StorageDocs.getDocumentUri(context,dir);
            }
        }

        if(uri == null )
        {
            // Fallbacks: QcmToPdf at the external storage root, addressed directly as
            // primary:QcmToPdf on the external storage provider, then QcmToPdf inside the
            // Documents folder.
            File GOOD_PLACES = new File(Environment.getExternalStorageDirectory()+"/QcmToPdf/");
            if(GOOD_PLACES.exists())
            {
                dir = GOOD_PLACES;
                uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:QcmToPdf");
            }
            else {
                GOOD_PLACES = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOCUMENTS+"/QcmToPdf/");
                if (!GOOD_PLACES.exists()) {

                    if (createIfMissing){
                        created = GOOD_PLACES.mkdirs();
                        if(created) uri = StorageDocs.getDocumentUri(context,GOOD_PLACES);
                    }
                }
                else {
                    uri = StorageDocs.getDocumentUri(context, GOOD_PLACES);
                }
                // The Documents location becomes the returned directory even when no uri could be
                // derived, so the Triplet may hold a File with a null uri.
                dir = GOOD_PLACES;
            }
        }
        // Holds the document uri, the directory File and whether this call created it.
        return new Triplet(uri, dir, created);
    }
    /** The tree uri version
     *
     */
    public static Triplet getMostSuitableMainWorkspaceDocumentUriTree(boolean createIfMissing)
    {
        Triplet pair = getMostSuitableMainWorkspaceDocumentUri(createIfMissing);
        if(pair != null && pair.first != null) {
            // Only the uri is converted to tree form; the File and the created flag are passed on
            // unchanged.
            pair = new Triplet(DocumentFileUtils.toTreeUri((Uri) pair.first), pair.second,pair.third);
        }
        return pair;
    }
    /** Get the most suitable main workspace directory document uri.
     */
    public static Uri getMostSuitableMainWorkspaceDocumentUri()
    {
        final Triplet pair = getMostSuitableMainWorkspaceDocumentUri(false);
        // Never creates the directory, so the uri can be null when nothing suitable exists.
        return pair != null ? (Uri)pair.first : null;
    }
    /** The tree uri version
     *
     */
    public static Uri getMostSuitableMainWorkspaceDocumentUriTree()
    {
       final Triplet pair = getMostSuitableMainWorkspaceDocumentUriTree(false);
       // Tree form of the result above, again without creating anything.
       return pair != null ? (Uri)pair.first : null;
    }
    /** The tree-document uri version
     *
     */
    public static Uri getMostSuitableMainWorkspaceTreeDocumentUri()
    {
        final Triplet pair = getMostSuitableMainWorkspaceTreeDocumentUri(false);
        // Tree-document form without creating the directory.
        return pair != null ? (Uri)pair.first : null;
    }
    /** The tree-document uri version
     *
     */
    public static Triplet getMostSuitableMainWorkspaceTreeDocumentUri(boolean createIfMissing)
    {
        Triplet pair = getMostSuitableMainWorkspaceDocumentUri(createIfMissing);
        if(pair != null && pair.first != null) {
            Uri uri = (Uri) pair.first;
            // The built uri uses the directory's document id both as the tree id and as the
            // document id, on the same authority.
            String docId = DocumentsContract.getDocumentId(uri);
            uri = DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), docId);
            pair = new Triplet(uri, pair.second, pair.third);
        }
        return pair;
    }
    public static WorkspaceManager getInstance(Context c){
        // The first caller's context is kept; contexts passed later are ignored.
        if(instance == null) instance = new WorkspaceManager(c);
        return instance;
    }


    private static File _getMosSuitableWorkspaceDirectoryFile(Context c, boolean createIfNone)
    {
        // An existing QcmToPdf folder at the external storage root is preferred over everything
        // else.
        File dir = new File(Environment.getExternalStorageDirectory(), "QcmToPdf/");
        if(!dir.exists()) dir = null;

        // Without it, a directory is chosen only with storage permission or on Android 11 and
        // later; otherwise null is returned.
        if(dir == null && (StreamUtils.hasStoragePermission(c) || Build.VERSION.SDK_INT>=Build.VERSION_CODES.R))
        {
            if(StreamUtils.isDirectStorageAccessible(c)) {
                // With direct access, projects go in a projects subfolder of the cache-named
                // directory; otherwise the cache-named directory itself is used.
                String root = CacheDirectory.getDirectoryName(c) + "/projects";
                // Placed on external storage when it is mounted, else under the app's internal
                // cache directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dir = new File(Environment.getExternalStorageDirectory(), root);
                } else {
                    dir = new File(c.getCacheDir(), root);
                }

                Log.d("FileCache", "CacheDir::" + dir.getAbsolutePath());
                if (createIfNone && !dir.exists()) {
                    // The mkdirs result is ignored, so the returned directory may still be
                    // missing.
                    dir.mkdirs();
                }
            }
            else
            {
                String root = CacheDirectory.getDirectoryName(c);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dir = new File(Environment.getExternalStorageDirectory(), root);
                } else {
                    dir = new File(c.getCacheDir(), root);
                }

                Log.d("FileCache", "CacheDir::" + dir.getAbsolutePath());
                // Same creation rule as the direct-access branch, again ignoring the mkdirs
                // result.
                if (createIfNone && !dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        return dir;
    }




    /** synchronize internal data
     */
    public void synchronize()
    {
        // Each call made while storage permission is held overwrites the stored time with the
        // current clock value.
        if(StreamUtils.hasStoragePermission(context))
            getPreferences().putLong(PREF_KEY_LAST_KNOWN_TIME_STORAGE_PERMISSION_GRANTED, System.currentTimeMillis());
    }
    /** Whether the app is enforced to use storage access framework even when storage access is possible.
     */
    public boolean isStorageAccessFrameworkOnlyEnforced()
    {
        // Reads the static flag shared with StreamUtils, restored in the constructor and changed
        // only by setEnforceStorageAccessFrameworkOnly here.
        return StreamUtils.safOnlyEnforced;
    }

    /**
     * @param forceAllow TRUE force the strategy switching to be authorized.
     */
    public void setForceAllowStorageAccessStrategySwitching(boolean forceAllow) {
        this.forceAuthorizeStorageAccessStrategySwitching = forceAllow;
    }

    /** Whether storage access framework is supported on this device.
     */
    public boolean isStorageAccessFrameworkSupported() {
        // True only above Android 9.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /** Whether switching the storage access strategy is allowed.
     */
    public boolean isStorageAccessStrategySwitchingAllowed()
    {
        // Switching is allowed when forced, on Android 11 and later, or when direct access is
        // already unavailable.
        return forceAuthorizeStorageAccessStrategySwitching || Build.VERSION.SDK_INT>=Build.VERSION_CODES.R || isStorageAccessFrameworkBased();
    }
    /** Tell whether a workspace tree document is defined NOTE: for true workspace validity, use {@link #isWorkspaceReady()}
     */
    public boolean isWorkspaceDirectoryDefined()
    {
        // May adopt and store a fallback folder as a side effect through
        // getMainWorkspaceDirectoryTreeDocumentUri.
        return getMainWorkspaceDirectoryTreeDocumentUri() != null;
    }
    /**
     * @return TRUE if the workspace can be used with the current storage access strategy
     */
    public  boolean isWorkspaceReady()
    {
        // Under SAF only a resolvable workspace directory counts.
        if(isStorageAccessFrameworkBased())
        {
            return isMainWorkspaceDirectoryDefined();
        }
        else if(context !=null)
        {
            // Permission checks apply only when storage permission is applicable and SAF-only is
            // not enforced; otherwise the workspace is ready.
            if(StreamUtils.isStoragePermissionApplicable(context) && !StreamUtils.safOnlyEnforced)
            {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                {
                    // With legacy storage both checks must return 0; (read|write) is 0 only when
                    // both results are 0.
                    if(Environment.isExternalStorageLegacy()) {
                        int read = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                        int write = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return (read|write) == 0;
                    }
                    // Where manage-storage permission applies, readiness follows
                    // isExternalStorageManager; otherwise control falls through to true.
                    if(StreamUtils.hasManageStoragePermission(context)) return Environment.isExternalStorageManager();
                }
                else {
                    int read = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int write = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return (read | write) == 0;
                }
            }
            // Also reached on Android 11 and later without legacy storage or manage-storage
            // permission.
            return true;
        }
        // Only reached without a context.
        return false;
    }

    public boolean isWorkspaceUri(Uri uri)
    {
        // Content and other schemed uris need a uri permission; file uris and scheme-less ones
        // need storage permission.
        if(uri.getScheme() != null && !Objects.equals(uri.getScheme(), "file"))
        {
            return StreamUtils.hasUriPermission(context, uri);
        }
        return  StreamUtils.hasStoragePermission(context);
    }

    /** Whether the document identified and managed by {@code uri} is a child document of the main workspace directory.
     */
    public  boolean isMainWorkspaceUriTreeChild(Uri child)
    {
        if(child.getScheme()!=null && !Objects.equals(child.getScheme(), "file"))
        {
            try
            {
                ContentResolver resolver = context.getContentResolver();
                Uri parent = getMainWorkspaceDirectoryTreeDocumentUri();
                // A null or non-tree workspace uri means no child can be confirmed.
                if(!DocumentFileUtils.isTreeUri(parent)) return false;
                Uri parentDocUri = DocumentFileInfo.fromTreeUri(context, parent).uri;
                // The child is first resolved to its document uri so the provider can compare it
                // with the workspace document.
                return DocumentsContract.isChildDocument(resolver, parentDocUri, DocumentFileUtils.resolveDocumentUri(context, child));
            }
            catch (Exception e)
            {
                // Any failure is logged and answered with false.
                e.printStackTrace();
            }
        }
        else return StreamUtils.hasStoragePermission(context);
        return  false;
    }
    /** Whether {@code child} is a child document.
     */
    public  boolean isWorkspaceUriTreesChild(Uri child)
    {
        if(child.getScheme()!=null && !Objects.equals(child.getScheme(), "file"))
        {
            ContentResolver resolver = context.getContentResolver();
            List<UriPermission> permissionList = resolver.getPersistedUriPermissions();
            // Each persisted tree grant is tried in turn; the first one that contains the child
            // gives true.
            for (UriPermission permission: permissionList)
            {
                try {
                    Uri parent = permission.getUri();
                    if(!DocumentFileUtils.isTreeUri(parent)) continue;
                    Uri parentDocUri = DocumentFileInfo.fromTreeUri(context, parent).uri;
                    Uri childDocUri = DocumentFileUtils.resolveDocumentUri(context, child);
                    // Failures for one grant are ignored so the next grant is still checked.
                    if(DocumentFileUtils.isChildDocument(resolver,parentDocUri, childDocUri)) return true;
                } catch (Exception e) {
                }
            }
        }
        else return StreamUtils.hasStoragePermission(context);
        return  false;
    }

    /**
     * Filled only by resolveUriAlternatives; any field can be null except sourceUri.
     */
    public class UriAlternatives
    {
        Uri fileUri;
        Uri documentUri;
        Uri sourceUri;
        Uri treeDocumentUri;
        Uri authorizedUri;

        public Uri getAuthorizedUri() {
            return authorizedUri;
        }

        public boolean hasIoFileAlternative()
        {
            return fileUri != null;
        }

        public boolean hasDocumentFileAlternative()
        {
            // True when either document form was found.
            return treeDocumentUri!=null || documentUri != null;
        }

        public Uri getFileUri() {
            return fileUri;
        }

        public Uri getDocumentFileUri() {
            // Prefers the plain document uri over the tree form.
            return documentUri == null? treeDocumentUri : documentUri;
        }

        public Uri getDocumentUri() {
            return documentUri;
        }

        public Uri getSourceUri() {
            return sourceUri;
        }

        public Uri getTreeDocumentUri() {
            return treeDocumentUri;
        }

        public Uri getMostSuitableUri()
        {
            // Order of preference: authorized, tree document, document, then the source itself.
            if(authorizedUri != null) return authorizedUri;
            if(treeDocumentUri != null) return treeDocumentUri;
            if(documentUri != null) return documentUri;
            return sourceUri;
        }

        public boolean hasPersistentAccessOnSource()
        {
            // True when the source needed no conversion, e.g. a writable file uri, or a content
            // uri whose own permission was found.
            return Objects.equals(sourceUri, authorizedUri);
        }

        @Override
        public String toString() {
            return "UriAlternatives{" +
                    "sourceUri=" + sourceUri +
                    ", documentUri=" + documentUri +
                    ", treeDocumentUri=" + treeDocumentUri +
                    ", authorizedUri=" + authorizedUri +
                    ", fileUri=" + fileUri +
                    '}';
        }
    }
}
