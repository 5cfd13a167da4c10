/*
 * Runs on its own thread to copy a lazily opened stream into the pipe's write end in 8 KiB chunks;
 * callable and stream must be set before start, and signal may stay null.
 */
package pipes;

import android.os.CancellationSignal;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Copies the stream the callable opens into the write end of a pipe, then closes both; stops early
 * when the signal is canceled. The write end is closed even when the stream cannot be opened, so the
 * reader sees the end.
 */
public class PipeCopyThread extends Thread {
    public Callable callable;
    public OutputStream stream;
    public CancellationSignal signal;

    @Override
    public void run() {
        // The output is declared first, so it is already a resource and is still closed when
        // callable.call throws.
        try (OutputStream output = stream; InputStream input = (InputStream) callable.call()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((signal == null || !signal.isCanceled()) && (count = input.read(buffer)) != -1)
                output.write(buffer, 0, count);
            output.flush();
        } catch (Exception e) {
            Log.e("PipeCopyThread", "Exception writing pipe", e);
        }
    }
}
