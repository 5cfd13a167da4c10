/*
 * Runs one package read in a Callable chosen by type: 0 gives the resource, 1 the questionnaire, 2
 * the summary, 3 the PdfManager PDF package, and any other value the PdfManager HTML package.
 */
package com.quasatro.core.io;

import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import java.util.concurrent.Callable;

public final class PackageFetcher implements Callable {

    public final int type;
    public final QPackage pkg;

    public PackageFetcher(QPackage pkg, int type) {
        this.type = type;
        this.pkg = pkg;
    }

    @Override
    public final Object call() {
        switch (type) {
            case 0:
                return pkg.getResource();
            case 1:
                return pkg.getQuestionnaire();
            case 2:
                return pkg.getSummary();
            case 3:
                return PdfManager.providePackageForPdf(pkg);
            default:
                return PdfManager.providePackageForHtml(pkg);
        }
    }
}
