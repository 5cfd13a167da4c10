/*
 * Exposes a string identifier for the implementing object.
 */
package com.quasatro.core.interfaces;

public interface IDHolder {

    String getId();

}
