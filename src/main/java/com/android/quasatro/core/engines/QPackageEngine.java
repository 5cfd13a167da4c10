/*
 * Keeps an in-memory index of packages read through a QSystem, kept current by that system's
 * events. Events with cause 10 enter through onEvent, which either removes entries through
 * removePackage or takes packages in through openUri, addPackage and scanPackage. Those paths end
 * in putPackage, which writes all three maps. initSystem runs in the constructor, because openUri
 * reads through the system it creates.
 */
package com.android.quasatro.core.engines;

import app.files.StorageDocs;
import app.key.KeyProvider;
import app.cache.DiskCache;
import app.util.StreamUtils;
import app.async.DocumentIndex;
import app.zip.ZipDocumentIoInterface;
import com.quasatro.core.utils.ZipFileIoInterface;
import app.docs.DocumentFileUtils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.DirectoryFileIoInterface;
import com.quasatro.core.utils.PayLoad;
import com.quasatro.core.utils.QFileUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QPackageEngine extends BaseEngine implements QSystem.EventListener {
    /**
     * Zip access backend chosen by initSystem and replaced each time it runs.
     */
    public IOInterface ioInterface;
    /**
     * Summary id to the package most recently accepted for that id.
     */
    public final LinkedHashMap packagesById;
    /**
     * Location key to package: an absolute path for local files, the full uri string for content
     * documents.
     */
    public final LinkedHashMap packagesByUri;
    /**
     * Summary id to the uri strings seen for it, created lazily by getUriList.
     */
    public final LinkedHashMap uriListsById;

    @Override
    public KeyProvider getLoaderConfig() {
        return DiskCache.DEFAULT_KEY_PROVIDER;
    }

    public QPackageEngine(Context context) {
        super(context);
        ConcurrentLinkedQueue indexingQueue = new ConcurrentLinkedQueue();
        PackageEngineListener packageEngineListener = new PackageEngineListener(this);
        new ArrayList();
        this.packagesById = new LinkedHashMap();
        this.packagesByUri = new LinkedHashMap();
        this.uriListsById = new LinkedHashMap();
        initSystem();
        AppEngineHost.builder().registerListener(packageEngineListener);
    }

    public final void openUri(String str) {
        try {
            Uri parse = Uri.parse(str);
            if (parse.getScheme() == null) {
                str = "file://" + str;
                parse = Uri.parse(str);
            }
            boolean equals = "file".equals(parse.getScheme());
            // Only local files and the external storage and downloads document providers are read;
            // other uris are ignored.
            if (equals || "com.android.externalstorage.documents".equals(parse.getAuthority()) || "com.android.providers.downloads.documents".equals(parse.getAuthority())) {
                QcmFile read = this.system.read(str);
                if (read == null) {
                    throw new NullPointerException("The read qcm fil is null");
                } else if (equals) {
                    scanPackage(read, DirectoryFileIoInterface.resolveFile(str), false);
                } else {
                    indexPackage(read);
                    if (indexPackage(read)) {
                        // Event 5 is dispatched only when indexing accepted the package.
                        dispatchEvent(5, read.getUriString(), read);
                    }
                }
            }
        } catch (QException unused) {
        }
    }

    /**
     * File uris, or uris without a scheme, defer to scanPackage with the force flag; the two
     * document providers need a granted uri permission; any other uri returns false.
     */
    public final boolean addPackage(QPackage qPackage, boolean z) {
        boolean z2;
        Uri parse = Uri.parse(qPackage.getUriString());
        if (parse.getScheme() == null || "file".equals(parse.getScheme())) {
            File resolveFile = DirectoryFileIoInterface.resolveFile(qPackage.getUriString());
            if (resolveFile != null) {
                z2 = scanPackage(qPackage, resolveFile, z);
            } else {
                z2 = false;
            }
        } else {
            if ("com.android.externalstorage.documents".equals(parse.getAuthority()) || "com.android.providers.downloads.documents".equals(parse.getAuthority())) {
                Context context = this.context;
                if (!StreamUtils.hasUriPermission(context, parse)) {
                    return false;
                }
                DocumentIndex.getInstance(context).deleteEntries(null, parse);
                indexPackage(qPackage);
                if (indexPackage(qPackage)) {
                    dispatchEvent(5, qPackage.getUriString(), qPackage);
                }
                // Reports success once permission is held, even if indexing rejected the package.
                z2 = true;
            } else {
                z2 = false;
            }
        }
        return z2;
    }

    /**
     * Finds the previously known package for this summary id, stores the new one when its file
     * exists, then fires event 5 for the same uri and signature, 3 for the same uri with a new
     * signature, or 4 otherwise. The flag z forces a mime update for an already known, existing
     * package. The result is the mime update outcome, so it is false whenever that step is
     * skipped.
     */
    public final synchronized boolean scanPackage(QPackage qPackage, File file, boolean z) {
        QPackage qPackage2 = null;
        Context context = this.context;
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        // Without a summary there is no id to index under, so nothing is stored or notified.
        if (qPackage.getSummary() == null) {
            return false;
        }
        String id = qPackage.getSummary().getId();
        for (String str : (List<String>) getUriList(id)) {
            if (!Objects.equals(str, qPackage.getUriString())) {
                continue;
            }
            URI createURI = QFileUtils.createURI(str);
            if (createURI != null) {
                // Local uris are looked up by path, matching how files are keyed in packagesByUri.
                String path = (createURI.getScheme() == null || createURI.getScheme().equals("file")) ? createURI.getPath() : str;
                QPackage qPackage3 = (QPackage) this.packagesByUri.get(path);
                // Only a QcmFile counts as the prior package; otherwise the id lookup decides.
                if (qPackage3 instanceof QcmFile) {
                    qPackage2 = qPackage3;
                }
            }
            break;
        }
        if (qPackage2 == null) {
            qPackage2 = (QPackage) this.packagesById.get(id);
        }
        boolean z2 = qPackage2 == qPackage || (qPackage2 != null && Objects.equals(qPackage2.getUriString(), qPackage.getUriString()));
        // A package older than the one stored at this path ends the scan with false, before any
        // event.
        if (file.exists() && !putPackage(qPackage, id, file.getAbsolutePath())) {
            return false;
        }
        // An already known package that still exists is not re-indexed unless forced
        boolean updateMimeType = !z && z2 && file.exists() ? false : updateMimeType(file);
        // Example: rescanning a.qcm at the same uri whose last computed signature changed gives
        // event 3; an identical signature gives 5.
        if (qPackage2 != null && Objects.equals(qPackage2.getUriString(), qPackage.getUriString())) {
            notifyPackageEvent(Objects.equals(qPackage2.getSummary().getLastComputedSignature(),
                    qPackage.getSummary().getLastComputedSignature()) ? 5 : 3, qPackage);
        } else {
            notifyPackageEvent(4, qPackage);
        }
        return updateMimeType;
    }

    public final List getUriList(String str) {
        // Stores an empty list the first time an id is seen, so callers never get null; the id is
        // also the lock object, so it must be non-null.
        HashMap uriListsById = this.uriListsById;
        List uriList;
        synchronized (str) {
            uriList = (List) uriListsById.get(str);
            if (uriList == null) {
                uriList = new ArrayList();
                uriListsById.put(str, uriList);
            }
        }
        return uriList;
    }

    public final boolean updateMimeType(File file) {
        boolean z;
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            removePackage("file://" + file.getAbsolutePath());
            return false;
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        ContentValues contentValues = new ContentValues();
        contentValues.put("mime_type", "application/zip");
        try {
            // Marks the media store row whose _data equals the path as a zip; zero matching rows
            // still count as success, and any exception gives false.
            int update = this.context.getContentResolver().update(contentUri, contentValues, "_data = ?", new String[]{file.getAbsolutePath()});
            String str = "QReader";
            Log.d(str, "createIndex-mimetype-updated:" + update);
            z = true;
        } catch (Exception e) {
            Log.e("QReader", "Error creating content provider index for file=" + file.getAbsolutePath());
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public final boolean indexPackage(QPackage qPackage) {
        Uri parse = Uri.parse(qPackage.getUriString());
        // Local files must exist and are keyed by absolute path; content uris are stored under
        // their full string only when StorageDocs accepts them as external storage documents.
        if (parse.getScheme() == null || parse.getScheme().equals("file")) {
            File file = new File(parse.getPath());
            return file.exists() && putPackage(qPackage, qPackage.getSummary().getId(), file.getAbsolutePath());
        }
        return StorageDocs.isExternalStorageDocument(parse) && putPackage(qPackage, qPackage.getSummary().getId(), qPackage.getUriString());
    }

    public final boolean putPackage(QPackage qPackage, String str, String str2) {
        QPackage qPackage2 = (QPackage) this.packagesByUri.get(str2);
        // A package older than the one stored at the same location is rejected; an equal timestamp
        // replaces it.
        if (qPackage2 != null && qPackage.getSummary().getUpdatedAtTimeStamp() < qPackage2.getSummary().getUpdatedAtTimeStamp()) {
            return false;
        }
        // Both maps are overwritten before the uri list is touched, so they hold the package even
        // when the list stays unchanged.
        this.packagesById.put(str, qPackage);
        this.packagesByUri.put(str2, qPackage);
        String uriString = qPackage.getUriString();
        synchronized (this) {
            if (!android.support.v4.media.session.a_2.p(str)) {
                List uriList = getUriList(str);
                synchronized (uriList) {
                    if (!uriList.contains(uriString)) {
                        // The first uri for an id, and any uri that is not a document-provider
                        // uri, is appended directly; a provider uri is compared with each listed
                        // uri, so one document reached through two uris is listed once.
                        if (uriList.isEmpty() || !((uriString != null && uriString.startsWith("content://com.android.externalstorage.documents")) || (uriString != null && uriString.startsWith("content://com.android.providers.downloads.documents")))) {
                            uriList.add(uriString);
                        } else {
                            Uri parse = Uri.parse(uriString);
                            Uri uri = null;
                            Iterator it = uriList.iterator();
                            boolean z = false;
                            while (it.hasNext()) {
                                uri = Uri.parse((String) it.next());
                                z = DocumentFileUtils.isSameDocument(uri, parse);
                                if (z) {
                                    break;
                                }
                            }
                            if (!z) {
                                uriList.add(uriString);
                            } else if (uri != null) {
                                Object obj = this.packagesByUri.get(uri);
                                Object obj2 = this.packagesByUri.get(parse);
                                String str3 = "QReader";
                                Log.d(str3, "putInQPackageUriList:>Same document different uri: old=" + obj + ", new=" + obj2);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Walks ids in insertion order and removes the uri from the first list holding it, matching
     * provider uris by document as well as by string. If no list holds it, this returns false and
     * changes nothing. Otherwise the location key and that id's packagesById entry are removed,
     * even if the list still holds other uris.
     */
    public final synchronized boolean removePackage(String str) {
        Iterator it = this.uriListsById.keySet().iterator();
        boolean z = false;
        String str2 = null;
        while (!z) {
            if (!it.hasNext()) {
                return false;
            }
            str2 = (String) it.next();
            // The key already exists, so getUriList does not change the map being iterated.
            List<String> uriList = getUriList(str2);
            if (uriList.remove(str)) {
                z = true;
            } else if ((str != null && str.startsWith("content://com.android.externalstorage.documents"))
                    || (str != null && str.startsWith("content://com.android.providers.downloads.documents"))) {
                // The same document may be known under another content uri
                Uri parse = Uri.parse(str);
                for (String str3 : uriList) {
                    if (DocumentFileUtils.isSameDocument(parse, Uri.parse(str3))) {
                        z = uriList.remove(str3);
                        break;
                    }
                }
            }
        }
        Uri parse2 = Uri.parse(str);
        if (parse2.getScheme() == null || "file".equals(parse2.getScheme())) {
            this.packagesByUri.remove(parse2.getPath());
        } else {
            this.packagesByUri.remove(parse2.toString());
        }
        this.packagesById.remove(str2);
        return true;
    }

    public final void initSystem() {
        Context context = this.context;
        IOInterface ioInterface;
        // Document-based zip access is used without applicable storage permission or when
        // StreamUtils.safOnlyEnforced is set; otherwise file-based access.
        if (!StreamUtils.isStoragePermissionApplicable(context) || StreamUtils.safOnlyEnforced) {
            ioInterface = new ZipDocumentIoInterface(context);
        } else {
            ioInterface = new ZipFileIoInterface();
        }
        this.ioInterface = ioInterface;
        QSystem system = new QSystem(ioInterface);
        // A rebuilt system inherits every listener of the old one; the first system gets only this
        // engine.
        if (this.system != null) {
            system.registerAllRegisteredEventListeners(this.system);
        } else {
            system.registerEventListener(this);
        }
        this.system = system;
    }

    @Override
    public final void onEvent(QSystem system, int e, String packageUri, int cause, final PayLoad payLoad) {
        // Only cause 10 is handled: event 2 removes the uri, events 3 and 4 refresh it, and others
        // are ignored.
        if (cause == 10) {
            if (e != 3 && e != 4) {
                if (e == 2) {
                    removePackage(packageUri);
                }
            } else if (!payLoad.isEmpty()) {
                QPackage qPackage = (QPackage) payLoad.getVariable(0);
                // A non-null second payload value is an older uri, removed before the new one is
                // taken in.
                if (payLoad.length() > 1) {
                    String uri = (String) payLoad.getVariable(1, null);
                    if (uri != null) {
                        removePackage(uri);
                    }
                }
                if (qPackage == null) {
                    openUri(packageUri);
                } else if (Objects.equals(qPackage.getUriString(), packageUri)) {
                    addPackage(qPackage, false);
                } else {
                    openUri(packageUri);
                }
            } else {
                openUri(packageUri);
            }
        }
    }
}
