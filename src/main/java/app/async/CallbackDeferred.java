/*
 * Promise settled by hand through resolve, reject or cancel, keeping each registered callback in
 * one of four lists. Each registration method stores the callback and, if the promise has already
 * settled the matching way, calls it at once, so late listeners still see the outcome. Settling
 * happens only once: later resolve, reject or cancel calls find isCompleted true and do nothing.
 */
package app.async;

import java.util.ArrayList;

import promise.Callback;
import promise.Completion;
import promise.Promise;

public final class CallbackDeferred implements Promise {
    public boolean cancelled = false;
    public boolean completed = false;
    public Object value;
    public Throwable failure;

    public final ArrayList<Callback> successCallbacks = new ArrayList<Callback>();
    public final ArrayList<Callback> failureCallbacks = new ArrayList<Callback>();
    public final ArrayList<Callback> cancelCallbacks = new ArrayList<Callback>();
    public final ArrayList<Callback> completeCallbacks = new ArrayList<Callback>();


    @Override
    public Promise onError(Callback callback) {

        this.failureCallbacks.add(callback);
       if(this.isCompleted() && this.failure != null)
           callback.handle(failure);


        return this;
    }

    @Override
    public Promise then(Callback d) {
        this.successCallbacks.add(d);
        if(this.isCompleted() && ! cancelled && this.failure == null)
            d.handle(value);
        return this;
    }

    @Override
    public Promise onAbort(Callback d) {
        this.cancelCallbacks.add(d);
        if(this.isCompleted() &&  this.cancelled)
            d.handle(null);
        return this;
    }

    @Override
    public boolean isCompleted() {
        // The completed flag makes resolve(null) count as settled even though value stays null.
        return this.completed || this.value != null || this.failure != null || this.cancelled;
    }


    @Override
    public Promise onFinish(Callback d) {
        this.completeCallbacks.add(d);
        if(this.isCompleted() && !cancelled){
            // A replayed finish carries mask 111 after a failure and 255 after success.
            final int mask = failure != null ? 111 : cancelled ? 95 : 255;
            final Completion countable = new Completion(mask, value, failure);
            d.handle(countable);
        }
        return this;
    }



    public boolean cancel(){

        // Cancelling notifies only the abort callbacks; completion callbacks are not told.
        if(isCompleted()) return false;
        this.cancelled = true;
        for ( Callback cancelListener : this.cancelCallbacks) {
            cancelListener.handle(null);
        }
        return true;
    }

    public void reject(Throwable t){

        if(isCompleted()) return;
        this.completed = true;
        this.failure = t;
        // Completion callbacks run before the failure callbacks, each given a Completion with mask
        // 255, no result and the error.
        for ( Callback completer : this.completeCallbacks) {
            completer.handle(new Completion(255, null, t));
        }

        for ( Callback d : this.failureCallbacks) {

            d.handle(t);
        }

    }

    public void succeed(Object result){
        resolve(result);
    }

    public void fail(Throwable t){
        reject(t);
    }

    public void resolve(Object result){

        if(isCompleted()) return;
        this.completed = true;
        this.value = result;
        // As in reject, completion callbacks are notified first, then the success callbacks get
        // the raw result.
        for ( Callback completer : this.completeCallbacks) {
            completer.handle(new Completion(255, result, null));
        }

        for ( Callback d : this.successCallbacks) {
            d.handle(result);
        }
    }
}
