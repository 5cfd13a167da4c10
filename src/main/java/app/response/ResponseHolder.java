package app.response;

import app.request.ResultRequest;

/**
 * A request and, once it answered, its result.
 */
public final class ResponseHolder {
    public ResultRequest request;
    public Object result;
}
