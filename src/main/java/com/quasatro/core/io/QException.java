/*
 * IOException subtype built from a message, a message and cause, or a wrapped IOException.
 */
package com.quasatro.core.io;

import java.io.IOException;

public class QException extends IOException {

    public QException(String detailMessage) {
        super(detailMessage);
    }

    public QException(String message, Throwable cause) {
        super(message, cause);
    }

    public QException(IOException e) {
        super(e);
    }
}
