/*
 * Promise wrapper over a source promise: then and onFinish route through ChainCallback so
 * callbacks receive decoded values, while onError and onAbort register directly on the source. Its
 * completion state is the source's, and a null source counts as not completed.
 */
package app.async;

import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.interfaces.Provider;
import com.quasatro.core.utils.MultiRoleHandler;

import promise.Callback;
import promise.Promise;

// Decodes the value of the source promise through the provider before passing it on
public final class DecodingPromise implements Promise {
    public final Decoder decoder;
    public final Provider provider;

    public final Promise source;

    public DecodingPromise(Promise e, Decoder d) {
        this.source = e;
        this.decoder = d;
        this.provider = new MultiRoleHandler(4);
    }

    @Override
    public Promise onError(Callback d) {
        source.onError(d);
        return this;
    }

    @Override
    public Promise then(Callback d) {

        // Each call registers a new ChainCallback, so the decode runs once per registered
        // callback.
        if (source != null)
            source.then(new ChainCallback(this, d, 0));
        return this;
    }


    @Override
    public Promise onAbort(Callback d) {
        source.onAbort(d);
        return this;
    }

    @Override
    public boolean isCompleted() {
        return source != null && source.isCompleted();
    }


    @Override
    public Promise onFinish(Callback d) {

        source.onFinish(new ChainCallback(this, d, 1));
        return this;
    }


}
