/*
 * Exposes the URI of an icon as a string.
 */
package com.quasatro.core.interfaces;

public interface IconHolder {

    String getIconUri();

}
