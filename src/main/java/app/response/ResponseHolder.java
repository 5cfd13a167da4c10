/*
 * Holds an outstanding ResultRequest in one public mutable field.
 */
package app.response;

import app.request.ResultRequest;

/**
 * A request; no request answers, so there is no result to keep.
 */
public final class ResponseHolder {
    public ResultRequest request;
}
