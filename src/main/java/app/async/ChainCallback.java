/*
 * Callback that a DecodingPromise registers on its source. It pairs the received value with the
 * owner's decoder, passes the pair to the owner's provider, expects a Promise back and hands that
 * promise's result to next. Mode 0 takes plain results and any other mode takes a Completion; with
 * a null next nothing is decoded.
 */
package app.async;

import android.util.Pair;

import handlers.ResultForwarder;
import promise.Callback;
import promise.Completion;
import promise.Promise;

public final class ChainCallback implements Callback {

    public final DecodingPromise owner;
    public final Callback next;
    public final int mode;

    public ChainCallback(DecodingPromise owner, Callback next, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.next = next;
    }

    @Override
    public final void handle(Object object) {
        switch (mode){
            case 0 : {
                final Callback callback = this.next;
                if (callback != null)
                    ((Promise) owner.provider.get(Pair.create(object, owner.decoder))).then(callback).onError(new ExceptionPrinter(1));
            }
            break;
            default:
                // In finish mode only the Completion's result is decoded, and next receives it
                // through a ResultForwarder that also holds the original Completion.
                final Completion countable = (Completion) object;
                final Callback callback = this.next;
                if (callback != null)
                    ((Promise) owner.provider.get(Pair.create(countable.result, owner.decoder))).then(new ResultForwarder(3, callback, countable)).onError(new ExceptionPrinter(1));
                break;

        }
    }
}
