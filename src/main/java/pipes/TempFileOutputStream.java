/*
 * Writes through a RandomAccessFile opened in read-write mode, which creates the file if it does
 * not exist. getFD rewinds and exposes the descriptor for readers, and close releases the file and
 * then deletes it.
 */
package pipes;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Output stream to a temporary file, opened for reading and writing so that a descriptor duplicated
 * from it can read back what was written; closing the stream deletes the file.
 */
public class TempFileOutputStream extends OutputStream {
    public File file;
    final RandomAccessFile access;

    public TempFileOutputStream(File file) throws FileNotFoundException {
        this.access = new RandomAccessFile(file, "rw");
        this.file = file;
    }

    @Override
    public void write(int b) throws IOException {
        access.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        access.write(b, off, len);
    }

    /** The file's descriptor, rewound to the start, since a duplicate shares its position. */
    public FileDescriptor getFD() throws IOException {
        // After this seek, any further write starts again at offset zero.
        access.seek(0);
        return access.getFD();
    }

    @Override
    public void close() throws IOException {
        access.close();
        // Setting file to null before close keeps the file on disk.
        if (file != null)
            file.delete();
    }
}
