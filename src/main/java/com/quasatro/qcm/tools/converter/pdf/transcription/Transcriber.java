/*
 * Converts a QPackage into a single output of the chosen type.
 */
package com.quasatro.qcm.tools.converter.pdf.transcription;

import com.quasatro.core.io.QPackage;

public interface Transcriber<Output> {
    Output transcript(QPackage tp);
}
