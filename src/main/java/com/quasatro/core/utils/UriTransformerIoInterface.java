/*
 * Wraps another IOInterface and puts each call through a URI resolution step before delegating to
 * the wrapped interface through the superclass. String-based methods parse the string with
 * QFileUtils.createURI, resolve it and turn it back into a string, while URI-based methods resolve
 * directly. Resolution currently returns the same URI it is given. String-based operations swallow
 * any failure and report false or 0; URI-based ones let exceptions reach the caller.
 */
package com.quasatro.core.utils;

import transform.CacheBackedWriter;

import com.quasatro.core.io.IOInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import lombok.SneakyThrows;

public class UriTransformerIoInterface extends IoInterfaceWrapped{
    final CacheBackedWriter uriTransformer;
    public UriTransformerIoInterface(IOInterface ioInterface, CacheBackedWriter uriTransformer){
        super(ioInterface);
        // falls back to an identity transformer when none is given
        this.uriTransformer = uriTransformer == null? new MultiRoleHandler(0) : uriTransformer;
    }



    private static URI passThrough(URI uri){
        return uri;
    }

    /**
     * Lombok's SneakyThrows lets the checked IOException escape even though the method declares no
     * throws clause.
     */
    @SneakyThrows
    private URI resolveTransformedUri(URI uri){
        try{
            return passThrough(uri);
        }catch(Exception e){
            throw new IOException("Unable to properly transform the uri; causing the IO request to not being properly rooted");
        }
    }

    private String resolveTransformedUriString(String uriString){
        return resolveTransformedUri(QFileUtils.createURI(uriString)).toString();
    }


    /**
     * Any exception, including a parse failure inside createURI, is reported as false rather than
     * thrown.
     */
    @Override
    public boolean delete(String uriString) {
        try {
            return super.delete(resolveTransformedUriString(uriString));
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean exists(String uriString) {
        try {
            return super.exists(resolveTransformedUriString(uriString));
        }catch (Exception e){
            return false;
        }
    }


    /**
     * Unlike the string-based methods, failures here are not caught and reach the caller.
     */
    @Override
    public long getContentLength(URI uri) {
        return super.getContentLength(resolveTransformedUri(uri));
    }

    @Override
    public long getLastModifiedAt(URI uri) {
        return super.getLastModifiedAt(resolveTransformedUri(uri));
    }



    @Override
    public int getSupportedOperationFlags(String uriString) {
        try {
            return super.getSupportedOperationFlags(resolveTransformedUriString(uriString));
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public boolean moveTo(String oldUri, String newUri) {
        try {
            // Only the source URI goes through resolution; the destination string is passed on
            // unchanged.
            return super.moveTo(resolveTransformedUriString(oldUri), newUri);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public InputStream openInputStream(URI uri) {
        return super.openInputStream(resolveTransformedUri(uri));
    }

}
