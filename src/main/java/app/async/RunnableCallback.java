/*
 * Promise callback that runs the stored action on every call; for kind 0 the argument is first
 * cast to Void, so it must be null or a Void.
 */
package app.async;

import promise.Callback;

public final class RunnableCallback implements Callback {
    public final Runnable action;

    public final int kind;

    public RunnableCallback(ActivityCleanup action, int kind){

        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void handle(Object object) {
        switch (kind){
            case 0 : object = (Void) object; action.run(); break;
            default: action.run();
        }
    }
}
