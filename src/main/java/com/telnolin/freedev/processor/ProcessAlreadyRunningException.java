/*
 * Thrown by ProcessManager.run when its id belongs to a process that has not completed; it is
 * unchecked.
 */
package com.telnolin.freedev.processor;

/**
 * Raised when a process is started under an id whose process is still running.
 */
public class ProcessAlreadyRunningException extends IllegalStateException {
    public ProcessAlreadyRunningException(String id) {
        super("A process with id=" + id + " is already running");
    }
}
