/*
 * Wraps another IOInterface for reading only and keeps fetched streams in memory, keyed by the uri
 * text. The first open of a uri reads the target's stream fully into a byte array and stores a
 * factory that hands out a fresh stream over those bytes; later opens reuse it. The cache is a
 * static map shared by every instance and locked on itself in openInputStream. A filter decides
 * which uris are kept.
 */
package com.quasatro.core.utils;

import app.util.StreamUtils;

import filters.CacheFilter;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.interfaces.Provider;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

public class CachedStreamIoInterface extends IoInterfaceWrapped {
    /**
     * Keys are held weakly, so an entry can drop out once its key string is no longer referenced
     * elsewhere.
     */
    static Map<String, java.util.concurrent.Callable<InputStream>> uriStreamMap = new WeakHashMap<>();
    CacheFilter shouldInCacheFilter;
    public CachedStreamIoInterface(IOInterface target){
        this(target, true);
    }

    public Callable<InputStream> clearCache(String key){
        return uriStreamMap.remove(key);
    }
    @SneakyThrows
    public void putInCache(String key, ByteArrayInputStream value){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamUtils.copy(value, bytes);
        uriStreamMap.put(key, () -> new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Passing true leaves the filter null, which openInputStream treats as caching every uri.
     */
    public CachedStreamIoInterface(IOInterface target, boolean cacheAllIncomingStreams) {
        super(target);
        // a filter that rejects every uri, so nothing gets cached
        shouldInCacheFilter = cacheAllIncomingStreams ? null: uri -> false;
    }
    public void clearCache(){
        uriStreamMap.clear();
    }
    public void putInCache(String key, java.util.concurrent.Callable<InputStream> value){
        if(value != null)
            uriStreamMap.put(key, value);
        else uriStreamMap.remove(key);
    }

    public CachedStreamIoInterface(Provider<String, IOInterface> targetProvider) {
        this(targetProvider, null);
    }

    public CachedStreamIoInterface(Provider<String, IOInterface> targetProvider, CacheFilter shouldInCacheFilter) {
        super(targetProvider);
        this.shouldInCacheFilter = shouldInCacheFilter;
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qPackage) throws IOException {
        throw new IOException("This io system doesn't support writing");
    }


    @Override
    @SneakyThrows
    public InputStream openInputStream(URI uriString) {
        String uri = uriString.toString();
        // Locks on the shared static map, so calls from every instance are serialised.
        synchronized (uriStreamMap) {
            try {

                InputStream source = null;
                Callable<InputStream> callable = uriStreamMap.get(uri);
                if (callable != null)
                    source = callable.call();
                if (source != null) {
                    ((ByteArrayInputStream) source).reset();
                    return source;
                }

                source = super.openInputStream(uriString);
                // A rejected uri gets the target's stream directly, unread and uncached.
                if (shouldInCacheFilter != null && !shouldInCacheFilter.apply(uri))
                    return source;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                StreamUtils.copy(source, bytes);
                final byte[] content = bytes.toByteArray();
                final InputStream cached = new ByteArrayInputStream(content);
                uriStreamMap.put(uri, () -> new ByteArrayInputStream(content));
                return cached;

            } catch (Exception e) {
                throw new IOException("Failed to open a stream for uri=" + uriString, e);
            }
        }

    }
}
