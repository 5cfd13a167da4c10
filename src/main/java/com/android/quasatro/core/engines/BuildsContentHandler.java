/*
 * Engine for build output whose QSystem is chosen by storage access: a plain zip-file interface
 * when direct storage access is available and a document-based zip interface otherwise. Its
 * forwarder turns build-system events into package events for this engine's listeners.
 */
package com.android.quasatro.core.engines;

import app.util.StreamUtils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.zip.ZipDocumentIoInterface;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.utils.ZipFileIoInterface;

import java.io.File;

import app.disk.CacheDirectory;

public final class BuildsContentHandler extends BaseEngine {
    public BuildsContentHandler(Context context) {
        super(context);

        // eventListener is already set here, because field initializers run right after super(),
        // so the first system can register it.
        initBuildSystem();
    }

    public final PackageEventForwarder eventListener = new PackageEventForwarder(this);
    public IOInterface ioInterface;

    public final void initBuildSystem() {
        int type = StreamUtils.isDirectStorageAccessible(context) ? 0 : 1;

        String cacheDirname = CacheDirectory.getCacheDirName(context) + "/builds";
        final File cacheDirectory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDirectory = new File(Environment.getExternalStorageDirectory(), cacheDirname);
        else
            cacheDirectory = new File(context.getCacheDir(), cacheDirname);

        Log.d("FileCache", "CacheDir::" + cacheDirectory.getAbsolutePath());


        IOInterface ioInterface = null;

        // Type 0 means direct storage access and selects ZipFileIoInterface; type 1 selects
        // ZipDocumentIoInterface.
        switch (type) {
            case 0:
                ioInterface = new ZipFileIoInterface();
                break;
            case 1:
                ioInterface = new ZipDocumentIoInterface(context);
                break;
        }

        this.ioInterface = ioInterface;

        QSystem qSystem = new QSystem(ioInterface);
        // On a rebuild the new system takes the previous system's registered listeners; only the
        // first build registers the forwarder directly.
        if (system != null) {
            qSystem.registerAllRegisteredEventListeners(system);
        } else qSystem.registerEventListener(eventListener, 0);

        system = qSystem;

    }

    /** Drops what was bound to the previous storage access mode: the build system is chosen again. */
    public final void clearCache() {
        initBuildSystem();
    }
}
