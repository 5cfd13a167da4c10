package com.android.quasatro.core.uis.dialogs;

/**
 * Marker interface with no methods.
 */
public interface DialogCallback{

}
