/*
 * Maps a package URI string to the QSystem that can read it, chosen by scheme and, for files, by a
 * trailing slash. Where their I/O interface fits, it reuses the host's editor, reader,
 * content-resolver, raw and assets systems. Otherwise it creates fallback systems once and caches
 * them in its fields.
 */
package com.android.quasatro.core.engines;

import app.util.StreamUtils;

import android.net.Uri;
import android.provider.DocumentsContract;

import app.zip.ZipDocumentIoInterface;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.interfaces.QSystemProvider;
import com.quasatro.core.utils.DirectoryFileIoInterface;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.ZipFileIoInterface;

import java.net.URI;

public final class UriQSystemProvider implements QSystemProvider {
    public final AppEngineHost host;
    public UriQSystemProvider(AppEngineHost host) {
        this.host = host;
    }

    public QSystem zipSystem, directorySystem, contentSystem;

    @Override
    public QSystem getQSystem(String uriString) {
        URI uri = QFileUtils.createURI(uriString);
        QSystem system;
        // With no scheme or the file scheme, a path ending in "/" such as "/sdcard/q/" counts as a
        // directory, and anything else, such as "/sdcard/a.qcm", as a zip file. Each case prefers
        // the editor or reader system when its interface matches, and calling editor() or reader()
        // here creates that engine.
        if (uri.getScheme() == null || uri.getScheme().equals("file")) {
            if (uri.getPath().endsWith("/")) {
                if (AppEngineHost.editor().system.getIoInterface() instanceof DirectoryFileIoInterface) {
                    system = AppEngineHost.editor().system;
                } else if (directorySystem != null) system = directorySystem;
                else {
                    directorySystem = new QSystem(new DirectoryFileIoInterface());
                    system = directorySystem;
                }
            } else if (AppEngineHost.reader().system.getIoInterface() instanceof ZipFileIoInterface) {
                system = AppEngineHost.reader().system;
            } else if (zipSystem != null) system = zipSystem;
            else {
                zipSystem = new QSystem(new ZipFileIoInterface());
                system = zipSystem;
            }
        } else if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            if (DocumentsContract.isDocumentUri(AppEngineHost.app, Uri.parse(uriString))) {
                // Groups as (permission applicable and SAF not enforced) or reader not
                // document-based. The shared contentSystem serves those cases, and the reader's
                // system is used only when the reader is document-based and the first clause is
                // false.
                if (StreamUtils.isStoragePermissionApplicable(host.getApplicationContext()) && !StreamUtils.safOnlyEnforced
                        || !(AppEngineHost.reader().system.getIoInterface() instanceof ZipDocumentIoInterface)) {
                    if (contentSystem != null) system = contentSystem;
                    else {
                        contentSystem = new QSystem(new ZipDocumentIoInterface(AppEngineHost.app));
                        system = contentSystem;
                    }
                } else {
                    system = AppEngineHost.reader().system;
                }
            } else {
                // Content URIs that are not documents go to the content-resolver engine.
                system = AppEngineHost.qcontentResolver().system;
            }
        } else if (uri.getScheme() != null && uri.getScheme().equals("raw")) {
            system = AppEngineHost.qRawResources().system;
        } else if (uri.getScheme() != null && uri.getScheme().equals("assets")) {
            system = AppEngineHost.qAssets().system;
        } else return null;

        return system;
    }
}
