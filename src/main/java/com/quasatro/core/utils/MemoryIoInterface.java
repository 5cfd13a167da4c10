/*
 * Keeps questionnaire packages and raw written bytes in two in-memory maps keyed by uri string, so
 * reads and writes need no file system. Packages arrive through append and appendAll or through
 * the writer's onTransactionEnded. Bytes land in uriContentByteMap when a writer's output stream
 * is closed. openInputStream and getContentLength prefer stored bytes for the exact uri string and
 * otherwise fall back to the package's questionnaire rendered with toString(). delete, exists,
 * moveTo and clear touch only the package map, so bytes written for a uri outlive deleting it.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class MemoryIoInterface implements IOInterface {
    public static MemoryIoInterface getDefault()
    {
        return defaultInstance;
    }

    /**
     * Created eagerly when the class loads. Every getDefault caller shares this one instance and
     * its maps.
     */
    static MemoryIoInterface defaultInstance = new MemoryIoInterface();

    /**
     * Held by reference: a map passed to the constructor is used and changed directly, so the
     * caller sees every change.
     */
    final HashMap<String, QPackage> uriPackageMap;
    /**
     * Filled only when output streams from getWriter are closed. Keys are full uri strings,
     * including any query or fragment.
     */
    final HashMap<String, byte[]> uriContentByteMap = new HashMap<>();


    public void append(String uri, QPackage qp)
    {
        this.uriPackageMap.put(uri, qp);
    }

    public void appendAll(Collection<QPackage> packages)
    {
        // Each package is keyed by its own uri string, so a later package with the same uri
        // replaces the earlier one.
        for (QPackage x : packages)
            this.uriPackageMap.put(x.getUriString(), x);
    }

    public MemoryIoInterface() {
        this(new HashMap<String, QPackage>());
    }
    public MemoryIoInterface(HashMap<String, QPackage> uriPackageMap) {
        this.uriPackageMap = uriPackageMap;
    }

    public void append(QPackage...packages)
    {
        for (QPackage x : packages)
            this.uriPackageMap.put(x.getUriString(), x);
    }

    public boolean clear()
    {
        // Reports whether any package was removed. Stored bytes in uriContentByteMap are left in
        // place.
        boolean had = !this.uriPackageMap.isEmpty();
        this.uriPackageMap.clear();
        return had;
    }

    @Override
    public boolean delete(String uri) {
        return uriPackageMap.remove(uri) != null;
    }

    @Override
    public boolean exists(String uri) {
        return uriPackageMap.containsKey(uri);
    }

    @Override
    public long getContentLength(URI uri) {
        if (uri.getScheme() != null && uri.getScheme().matches("^https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"))
            return -1;

        int l = -1;
        if (this.uriContentByteMap.containsKey(uri.toString()))
        {
            l = this.uriContentByteMap.get(uri.toString()).length;
        }
        else {
            String textUri = uri.getPath();
            String uriStr = uri.toString();
            // The key is rebuilt as scheme + "://" + authority + path, dropping query and fragment.
            if(uri.getScheme() != null)
                uriStr = uri.getScheme() + "://" + (android.support.v4.media.session.StringUtils.isEmpty(uri.getAuthority())? "": uri.getAuthority()) + textUri;
            if(!uriPackageMap.containsKey(uriStr))
                return -1;

            // The length is the byte count of the questionnaire's toString() in the platform
            // default charset. This matches what openInputStream serves for the same key.
            textUri = uriPackageMap.get(uriStr).getQuestionnaire().toString();

            l = textUri.getBytes().length;
        }
        return l;
    }

    @Override
    public long getLastModifiedAt(URI uri) {
        return 0;
    }

    @Override
    public int getSupportedOperationFlags(String uri) {
        // Returns the same flag value for every uri.
        return 1502;
    }

    @Override
    public IOHandler.QWriter getWriter(final QPackage qp) {
        return new IOHandler.QWriter(qp) {
            @Override
            public void onTransactionEnded(QPackage qp, URI uri, boolean success) {
                // Stores the package under the uri the transaction ended on whether or not success
                // is true, replacing any package already there.
                uriPackageMap.put(uri.toString(), qp);
            }

            @Override
            public OutputStream openOutputStream(URI uri) {
                return new ByteArrayOutputStream()
                {
                    @Override
                    public void close() throws IOException
                    {
                        // Bytes become visible only on close. Until then, readers still see the
                        // previous bytes or the package fallback.
                        uriContentByteMap.put(uri.toString(), this.toByteArray());
                        super.close();
                    }
                };
            }
        };
    }

    @Override
    public boolean isEditable(String uri) {
        return true;
    }

    @Override
    public boolean isOperationSupported(String uri, Operation operation) {
        return true;
    }

    @Override
    public boolean moveTo(String from, String to) {

        // A missing source returns false and changes nothing. An existing package at the
        // destination is overwritten.
        QPackage exists = uriPackageMap.get(from);
        if(exists == null)
            return false;
        uriPackageMap.remove(from);
        uriPackageMap.put(to, exists);

        return true;
    }

    @Override
    public InputStream openInputStream(URI uri) {
        String textUri = null;

        // Stored bytes win over a package for the same uri. Each call returns a fresh stream over
        // the same stored array.
        if (this.uriContentByteMap.containsKey(uri.toString()))
        {
            return new ByteArrayInputStream(this.uriContentByteMap.get(uri.toString()));
        }
        else {
            textUri = uri.getPath();
            String uriStr = uri.toString();

            if(uri.getScheme() != null)
                uriStr = uri.getScheme() + "://" + (android.support.v4.media.session.StringUtils.isEmpty(uri.getAuthority())? "": uri.getAuthority()) + textUri;
            if(uriPackageMap.containsKey(uriStr))
            {
                QSummary ps = uriPackageMap.get(uriStr).getQuestionnaire();
                return new ByteArrayInputStream(ps.toString().getBytes());
            }
        }
        // An unknown uri yields null rather than an exception.
        return null;
    }
}
