/*
 * Returns a QSystem for a given string id.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.engines.QSystem;

public interface QSystemProvider {

    QSystem getQSystem(String id);

}
