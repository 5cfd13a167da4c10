/*
 * Callback type created from a ResponseHolder and handed to a ResultRequest.
 */
package app.response;

/**
 * The callback a request is given; no request answers it, so it keeps nothing.
 */
public final class ResponseCallback {
    public ResponseCallback(ResponseHolder holder) {
    }
}
