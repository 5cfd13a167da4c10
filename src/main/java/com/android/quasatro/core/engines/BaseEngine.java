/*
 * Shared base for the package engines. It holds the QSystem that a host accessor assigns, a
 * main-looper handler, the context and a queue of listeners. Events reach listeners through
 * dispatchEvent, which posts one runnable per listener to the main thread, and notifyPackageEvent
 * builds its argument array. createImageLoader builds loaders whose disk cache sits in the
 * pictures folder of the cache dir.
 */
package com.android.quasatro.core.engines;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.io.QPackage;

import com.android.qmaker.core.R;
import app.key.KeyProvider;
import app.cache.DiskCache;
import app.provider.UrlKeyProvider;
import app.disk.CacheDirectory;
import app.async.ConfigurableView;
import app.async.Registry;
import app.ui.EventData;
import app.ui.EventRunnable;
import app.ui.ImageLoader;
import app.ui.PackageSupplier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseEngine {
    public QSystem system;
    public final Handler handler;
    public final Context context;
    /**
     * Concurrent queue; registerListener keeps entries unique, and the host removes entries
     * directly.
     */
    public final ConcurrentLinkedQueue listeners;

    public BaseEngine(Context context) {
        HashMap map = new LinkedHashMap<>();
        new PackageSupplier(map.values());
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.listeners = new ConcurrentLinkedQueue();
    }

    /**
     * Overridable key provider, used only when createImageLoader gets a null package.
     */
    public KeyProvider getLoaderConfig() {
        return Registry.FACTORY;
    }

    public final ImageLoader createImageLoader(QPackage qPackage) {
        Context context = this.context;
        ImageLoader imageLoader;
        // Without a package the loader sets no downloader and no SVG filter. With a package, reads
        // go through PackageStreamOpener mode 1 and cache keys come from UrlKeyProvider over the
        // package URI.
        if (qPackage == null) {
            imageLoader = new ImageLoader(AppEngineHost.app, R.drawable.image_loading, R.drawable.image_error);
            imageLoader.diskCache = new CacheDirectory(context.getCacheDir(), "pictures");
            DiskCache diskCache = imageLoader.diskCache;
            KeyProvider loaderConfig = getLoaderConfig();
            diskCache.keyProvider = loaderConfig;
        } else {
            imageLoader = new ConfigurableView(context, R.drawable.image_loading, R.drawable.image_error);
            imageLoader.downloader = new PackageStreamOpener(qPackage, 1);
            DiskCache diskCache2 = new CacheDirectory(context.getCacheDir(), "pictures");
            String uriString = qPackage.getUriString();
            diskCache2.keyProvider = new UrlKeyProvider(10, this, uriString);
            imageLoader.diskCache = diskCache2;
            AppEngineHost.enableImageLoaderSvgSupport(imageLoader);
        }
        return imageLoader;
    }

    /**
     * The package always goes first in the event arguments, followed by the extra arguments in
     * order. An event without a package has no uri.
     */
    public final void notifyPackageEvent(int i, QPackage qPackage, Object... objArr) {
        // With two extras the array has three slots: the package, then both extras.
        Object[] objArr2 = new Object[objArr != null ? objArr.length + 1 : 0];
        objArr2[0] = qPackage;
        if (objArr != null && objArr.length > 0) {
            for (int i2 = 0; i2 < objArr.length; i2++) {
                objArr2[i2 + 1] = objArr[i2];
            }
        }
        dispatchEvent(i, qPackage != null ? qPackage.getUriString() : null, objArr2);
    }

    public final void dispatchEvent(int i, String str, Object... objArr) {
        EventData eventData = new EventData(objArr);
        // All listeners share one EventData, and each gets its own runnable on the main thread, so
        // delivery is asynchronous and follows queue order.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            EventRunnable eventRunnable = new EventRunnable(this, (QpackageEventListener) it.next(), i, str, eventData);
            this.handler.post(eventRunnable);
        }
    }

    public final void registerListener(QpackageEventListener qpackageEventListener) {
        // Null listeners and listeners already present, by equals, are ignored.
        if (qpackageEventListener != null && !this.listeners.contains(qpackageEventListener)) {
            this.listeners.add(qpackageEventListener);
        }
    }
}
