/*
 * Reads a QPackage from a URI only when called, so constructing it is cheap and the read happens
 * on whichever thread runs the Callable.
 */
package com.quasatro.qcm.tools.converter.pdf.managers;

import android.net.Uri;

import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;

import java.util.concurrent.Callable;

public final class UriPackageCallable implements Callable {

   /**
    * Both kinds read through Quasatro.read on the URI's string form, so the loaded package is the
    * same for either value.
    */
   public final int kind;
   public final Uri uri;

   public UriPackageCallable(Uri uri, int kind) {
      this.kind = kind;
      this.uri = uri;
   }

   // Kind 0 reads the package for PDF transcription, any other kind for HTML transcription.
   @Override
   public Object call() throws QException {
      QPackage qPackage;
      switch (this.kind) {
         case 0:
            qPackage = PdfManager.readQPackageForPdf(this.uri);
            break;
         default:
            qPackage = PdfManager.readQPackageForHtml(this.uri);
      }

      return qPackage;
   }
}
