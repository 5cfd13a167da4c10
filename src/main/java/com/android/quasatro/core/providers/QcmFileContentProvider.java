/*
 * Serves the content of QCM archive URIs, using the URI fragment to choose how data is delivered
 * and which MIME type is reported. Data comes from a ProviderStreamCallable: most requests get the
 * read end of a pipe filled by a PipeCopyThread, while sound and video fragments are first copied
 * into a temporary file in the cache. getType probes the archive with Quasatro.read and falls back
 * to FileProvider's own type when that throws.
 */
package com.android.quasatro.core.providers;

import app.callback.ProviderStreamCallable;

import app.util.StreamUtils;

import pipes.TempFileOutputStream;

import pipes.PipeCopyThread;

import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.v4.media.session.a_2;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quasatro.core.engines.Quasatro;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class QcmFileContentProvider extends FileProvider {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFile(uri, mode, null);
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        final String fragment = uri.getFragment();
        // When a_2.p(fragment) is true, or the fragment names neither sounds nor videos, data is
        // streamed through a pipe.
        if (a_2.p(fragment))
            return openPipe(uri, signal);
        else if (fragment.startsWith("res/sounds") || fragment.startsWith("res/videos")) {
            // Sounds and videos are served from a temporary copy rather than a pipe
            try {
                final File cache = getContext().getCacheDir();
                // Resolves to a temps subfolder of the app cache directory.
                final File tempFolder = TextUtils.isEmpty("temps") ? cache : new File(cache, "temps");
                if (tempFolder != null && !tempFolder.exists())
                    tempFolder.mkdirs();
                final File tempFile = File.createTempFile("temp", null, tempFolder);
                TempFileOutputStream output = new TempFileOutputStream(tempFile);
                output.file = tempFile;
                InputStream input = (InputStream) new ProviderStreamCallable(2, this, uri).call();
                StreamUtils.copy(input, output);
                input.close();
                output.flush();
                // A file-backed descriptor supports seeking, unlike a pipe; the duplicate gives
                // the caller its own descriptor on the filled temp file.
                return ParcelFileDescriptor.dup(output.getFD());
            } catch (Exception err) {
                err.printStackTrace();
                Log.e(getClass().getSimpleName(), "Exception opening pipe", err);
                // Any failure while creating or filling the temp file is reported as
                // FileNotFoundException, the only checked exception openFile declares.
                throw new FileNotFoundException("Could not open pipe for: " + uri);
            }
        } else
            return openPipe(uri, signal);
    }

    public final ParcelFileDescriptor openPipe(Uri uri, CancellationSignal cs) throws FileNotFoundException {
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            ProviderStreamCallable callable = new ProviderStreamCallable(2, this, uri);
            // Closing this stream closes the write end, which lets the reader of pipe[0] see end
            // of stream.
            ParcelFileDescriptor.AutoCloseOutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
            PipeCopyThread thread = new PipeCopyThread();
            thread.callable = callable;
            thread.stream = output;
            thread.signal = cs;
            // The fields are assigned before start, so Thread.start makes them visible to the new
            // thread; the read end is returned at once while copying goes on.
            thread.start();

            return pipe[0];
        } catch (IOException err) {
            Log.e(getClass().getSimpleName(), "Exception opening pipe", err);
            throw new FileNotFoundException("Could not open pipe for: " + uri);
        }
    }

    @Override
    public final String getType(Uri uri) {
        final String fragment;
        try {
            // The result is discarded: the read only serves to throw for a URI whose archive
            // cannot be read, sending it to the fallback.
            Quasatro.read(uri.buildUpon().fragment(null).build().toString());
            if (!TextUtils.isEmpty((fragment = uri.getFragment()))) {
                if ("qcmsum".equals(fragment) || "qcmbin".equals(fragment)) return "application/json";
                else if(fragment.startsWith("res/sounds")) return "audio/*";
                else if(fragment.startsWith("res/videos")) return "video/*";
                else if(fragment.startsWith("res/images")) return "image/*";
                return "application/octet-stream";
            } else return "application/qcm";
        } catch (Exception e) {
            e.printStackTrace();
            return super.getType(uri);
        }
    }
}
