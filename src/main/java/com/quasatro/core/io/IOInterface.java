/*
 * Storage backend used to check, delete and move paths, open and measure URIs, and obtain a writer
 * for a QPackage. Callers query which operations a target supports as a bitmask of the flag
 * constants. The boolean and enum capability checks are deprecated alongside it.
 */
package com.quasatro.core.io;

import com.quasatro.core.engines.IOHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public interface IOInterface {

    /**
     * Each flag is a distinct power of two, so several can be ORed into one mask; test a single
     * flag with (flags & FLAG) != 0.
     */
    int FLAG_SUPPORTS_OPERATION_WRITE = 2;
    int FLAG_SUPPORTS_OPERATION_CREATE = 8;
    int FLAG_SUPPORTS_OPERATION_DELETE = 4;
    int FLAG_SUPPORTS_OPERATION_READ = 16;
    int FLAG_SUPPORTS_OPERATION_RENAME = 64;
    int FLAG_SUPPORTS_OPERATION_COPY = 128;
    int FLAG_SUPPORTS_OPERATION_MOVE = 256;
    int FLAG_SUPPORTS_OPERATION_REMOVE = 1024;
    int FLAG_SUPPORTS_OPERATION_PERSIST_ACCESS = 2048;

    int getSupportedOperationFlags(String target);

    boolean exists(String path);

    boolean delete(String path);

    boolean moveTo(String path, String target);

    InputStream openInputStream(URI uri);

    /**
     * Both metadata lookups report access failures as IOException instead of a sentinel value.
     */
    long getContentLength(URI source) throws IOException;

    long getLastModifiedAt(URI source) throws IOException;

    IOHandler.QWriter getWriter(QPackage pkg) throws IOException;

    @Deprecated
    boolean isEditable(String uri);

    @Deprecated
    boolean isOperationSupported(String uri, Operation operation);

    @Deprecated
    enum Operation {
        READ,
        WRITE,
        DELETE,
        MOVE,
        RENAME,
        COPY,
        METADATA
    }
}
