/*
 * Forwards a promise outcome into a CallbackDeferred according to action: 1 succeeds with the
 * value, 2 fails with it, 0 and every other value cancel.
 */
package com.quasatro.qcm.tools.converter.pdf.managers;

import app.async.CallbackDeferred;

import promise.ValueCallback;

public final class ResultCallback implements ValueCallback {

   public final int action;
   public final CallbackDeferred future;

   public ResultCallback(CallbackDeferred future, int action) {
      this.action = action;
      this.future = future;
   }

   @Override
   public final void onResult(Object value) {
      switch (this.action) {
         case 0:
            PdfManager.cancelDeferred(this.future, (Void)value);
            break;
         case 1:
            this.future.succeed(value);
            break;
         case 2:
            // The value must be a Throwable here, otherwise the cast throws.
            this.future.fail((Throwable)value);
            break;
         default:
            this.future.cancel();
      }
   }
}
