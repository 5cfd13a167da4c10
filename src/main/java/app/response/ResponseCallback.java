package app.response;

/**
 * Stores a request's answer in its holder.
 */
public final class ResponseCallback {
    public final ResponseHolder holder;

    public ResponseCallback(ResponseHolder holder) {
        this.holder = holder;
    }

    public void onResponse(Object result) {
        holder.result = result;
    }
}
