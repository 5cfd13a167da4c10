/*
 * Declares the single call that attaches a ResponseCallback to an outstanding request.
 */
package app.request;

import app.response.ResponseCallback;

/**
 * A pending request that answers its callbacks once its result is known.
 */
public interface ResultRequest {
    void addCallback(ResponseCallback callback);
}
