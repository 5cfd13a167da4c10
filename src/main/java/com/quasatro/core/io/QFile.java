/*
 * File handled by a QSystem: exposes its name, URI string, type tag, supported operation flags,
 * size and last modification time, and supports existence checks, deletion and moves. The
 * constants give the URI scheme and the type values getType may report.
 */
package com.quasatro.core.io;

import com.quasatro.core.engines.QSystem;

public interface QFile {
    String SCHEME = "qfile";

    String TYPE_SECTION = "section";
    String TYPE_RESOURCE = "res";
    String TYPE_ARCHIVE = "qcm";
    String TYPE_SUMMARY = "qcmsum";
    @Deprecated
    String TYPE_PROJECT = "qproject";
    String TYPE_QXT = "qxt";
    String TYPE_BINARY = "qcmbin";
    String TYPE_BUNDLE = "qcmx";

    String getName();

    String getUriString();

    String getType();

    int getSupportedOperationFlags();
    @Deprecated
    boolean isEditable();

    @Deprecated
    boolean isOperationSupported(IOInterface.Operation operation);

    boolean exists();

    boolean delete();

    boolean moveTo(String targetPath);

    long length();

    long lastModifiedAt();

    QSystem getSystem();
}
