/*
 * Lists three call modes: blocking, future-based and asynchronous.
 */
package app.request;

public enum CallMode {
    BLOCKING,
    FUTURE,
    ASYNC
}
