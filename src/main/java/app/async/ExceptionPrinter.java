/*
 * Callback that, for kind 0, casts its argument to Throwable and prints its stack trace; other
 * kinds do nothing.
 */
package app.async;

import promise.Callback;

public final class ExceptionPrinter implements Callback {

    public final int kind;

    public ExceptionPrinter(int kind){

        this.kind = kind;
    }


    @Override
    public final void handle(Object object) {
        switch (kind){
            case 0 : ((Throwable) object).printStackTrace(); break;
        }

    }
}
