/*
 * A Robolectric shadow whose createPipe returns the two ends of a named FIFO made by the mkfifo
 * command. Both descriptors are opened before the FIFO and its temporary folder are deleted, so
 * the ends stay linked after the name is gone. It needs a system with mkfifo; a nonzero exit or an
 * interruption becomes an IOException.
 */
package com.android.quasatro.core.providers;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Robolectric's pipe is a plain file, so a reader that comes before the writer thread sees an early end. This
 * pipe is a FIFO: as on Android, a read waits for the writer and ends when the writer closes.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowBlockingPipe extends ShadowParcelFileDescriptor {
    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = new File(Files.createTempDirectory("pipe").toFile(), "fifo");
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0)
                throw new IOException("mkfifo failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // The write end is opened read-write first, so opening the read end does not wait.
        ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        fifo.delete();
        fifo.getParentFile().delete();
        // Index 0 is the read end and index 1 the write end.
        return new ParcelFileDescriptor[]{read, write};
    }
}
