/*
 * Promise over a value and error already set on the object. Callbacks are not stored; each runs at
 * registration time or not at all, so setting the error later reaches no callback registered
 * earlier.
 */
package app.async;

import promise.Callback;
import promise.Completion;
import promise.Promise;

public final class DeferredResult<T> implements Promise {
    public final boolean cancelled;
    public Object value;
    public Throwable error;

    public DeferredResult() {
        this.cancelled = false;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    @Override
    public Promise onError(Callback d) {
        if(!cancelled)
            if (error != null)
                d.handle(error);
        return this;
    }

    @Override
    public Promise then(Callback d) {
        // With neither value nor error set, the callback still runs at once with null.
        if(!cancelled)
            if(value != null || error == null)
                d.handle(value);
        return this;
    }

    @Override
    public Promise onAbort(Callback d) {
        if(!cancelled && cancelled)
            d.handle(null);
        return this;
    }

    @Override
    public boolean isCompleted() {
        return error != null || value != null;
    }

    @Override
    public Promise onFinish(Callback d) {
        if(!cancelled){
            // Finish reports mask 127 with the error and 255 otherwise.
            final int mask = error != null ? 127 : 0xFF;
            final Completion countable = new Completion( mask, value, error);
            d.handle(countable);
        }
        return this;
    }
}
