/*
 * Deprecated variant of QcmFile. Each constructor forwards to its QcmFile counterpart and then
 * sets the inherited type field to "qproject".
 */
package com.quasatro.core.io;

import com.quasatro.core.engines.IOHandler;

@Deprecated
public class QProject extends QcmFile {

    public QProject(String uri, IOHandler ioHandler) {
        super(uri, ioHandler);
        this.type = "qproject";
    }

    public QProject(String uri, IOHandler ioHandler, boolean fetch) throws SummaryNoFoundException {
        super(uri, ioHandler, fetch);
        this.type = "qproject";
    }

    public QProject(QcmFile qFile) {
        super(qFile);
        type = "qproject";
    }

    public QProject(QProject q) {
        super(q);
        type = "qproject";
    }
}
