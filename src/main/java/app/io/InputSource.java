/*
 * Byte source interface with a single-byte read and a bulk read into a range of a buffer.
 */
package app.io;

import java.io.IOException;

/**
 * A byte source read the way an InputStream is.
 */
public interface InputSource {
    int read() throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;
}
