package com.android.qmaker.core.uis.dialogs;

/**
 * Marker interface with no methods.
 */
public interface DialogCallback{

}
