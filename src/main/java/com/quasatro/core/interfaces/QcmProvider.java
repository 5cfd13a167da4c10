/*
 * Supplies Qcm items, one per int argument or all as a list.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Qcm;

import java.util.List;

public interface QcmProvider {

    Qcm getQcm(int i);

    List<Qcm> getQcms();

}
