/*
 * Exposes a signature string for the implementing object.
 */
package com.quasatro.core.interfaces;

public interface SignatureHolder {

    String getSignature();
}
