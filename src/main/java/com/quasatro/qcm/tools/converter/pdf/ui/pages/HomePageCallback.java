/*
 * Carries a promise result back to a HomePage. Index 0 casts the value to a List and shows it as
 * items, and any other index casts it to Throwable and reports it as an error.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.pages;

import promise.ValueCallback;

import java.util.List;

public final class HomePageCallback implements ValueCallback {

    public final HomePage page;
    public final int index;

    public HomePageCallback(HomePage p, int i) {
        index = i;
        page = p;
    }

    @Override
    public final void onResult(Object o) {
        switch (index) {
            case 0:
                HomePage.forwardItems(page, (List) o);
                return;
            default:
                HomePage.forwardError(page, (Throwable) o);
                return;
        }
    }
}
