/*
 * Marker type for the listeners that BaseEngine holds and notifies.
 */
package com.android.quasatro.core.engines;

public interface QpackageEventListener {
}
