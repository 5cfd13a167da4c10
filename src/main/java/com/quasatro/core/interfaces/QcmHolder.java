/*
 * Holds replaceable Qcm items, with int lookup, the full list and an emptiness check.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Qcm;

import java.util.List;

public interface QcmHolder {

    Qcm getQcm(int i);

    List<Qcm> getQcms();

    boolean isEmpty();

    void setQcms(List<Qcm> qcms);

}
