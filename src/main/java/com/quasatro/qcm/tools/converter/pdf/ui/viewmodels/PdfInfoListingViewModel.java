/*
 * Declares an empty class with no fields or methods.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.viewmodels;

public class PdfInfoListingViewModel {
}
