/*
 * Reads resources by opening a URLConnection on their URI; HTTP responses outside the success
 * range become IOExceptions carrying the status code, message and error body. Only content length
 * and input streams do real work, and the other operations answer false, zero, null or a fixed
 * flag value. regularize is a static helper that normalises a URI's path.
 */
package com.quasatro.core.utils;

import app.util.StreamUtils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

import strings.StringBuilders;

public class SimpleURLIOInterface implements IOInterface
{
    public static URI regularize(URI uri)
    {
        String path = uri.getPath();

        if (!path.endsWith("/")) {
            path += "/";
        }

        if (uri.getFragment() != null) {
            path = StringBuilders.newBuilder(path).append(uri.getFragment()).toString();
        }


        return QFileUtils.createURI((uri.getScheme() != null ? uri.getScheme() + "://" : "") + path);
    }

    @Override
    public long getLastModifiedAt(URI uri)
    {
        return 0;
    }

    @Override
    public long getContentLength(URI uri) throws IOException
    {
        URLConnection connection = uri.toURL().openConnection();

        if (connection instanceof HttpURLConnection) {

            HttpURLConnection connection1 = ((HttpURLConnection) connection);

            // getResponseCode sends the request; non-HTTP connections skip this status check.
            final int code = connection1.getResponseCode();
            if (!ZipURLIoInterface.isSuccessCode(code))
                throw new IOException(code + ": [" + connection1.getResponseMessage() + "]" + StreamUtils.readAsString(connection1.getErrorStream()));

        }
        // URLConnection reports -1 when the length is unknown.
        return connection.getContentLength();
    }

    @Override
    public boolean isOperationSupported(String s, Operation operation)
    {
        return false;
    }

    @Override
    public boolean isEditable(String s)
    {
        return false;
    }

    @Override
    public boolean exists(String s)
    {
        return false;
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qpackage)
    {
        return null;
    }

    @Override
    public int getSupportedOperationFlags(String s)
    {
        return 16;
    }

    @Override
    public boolean moveTo(String s, String s1)
    {
        return false;
    }

    @Override
    public InputStream openInputStream(URI uri)
    {
        try {
            URLConnection connection = uri.toURL().openConnection();

            if (connection instanceof HttpURLConnection) {

                HttpURLConnection connection1 = ((HttpURLConnection) connection);

                final int code = connection1.getResponseCode();
                if (!ZipURLIoInterface.isSuccessCode(code))
                    throw new IOException(code + ": [" + connection1.getResponseMessage() + "]" + StreamUtils.readAsString(connection1.getErrorStream()));

            }
            return connection.getInputStream();
        } catch (Throwable e) {
            // The IOException and any other failure reach the caller unwrapped, even though the
            // method declares no checked exception.
            throw sneakyThrow(e);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw; no value is ever returned.
        throw (T) thrown;
    }

    @Override
    public boolean delete(String s)
    {
        return false;
    }
}
