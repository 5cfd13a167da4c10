/*
 * Declares an empty type that holds no fields or methods.
 */
package com.quasatro.qcm.tools.converter.pdf.entities;

public class RemoteConfiguration {
}
