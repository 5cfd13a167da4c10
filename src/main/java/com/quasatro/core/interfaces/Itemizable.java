/*
 * Adds a title, with its field-name constant, to a describable item.
 */
package com.quasatro.core.interfaces;

public interface Itemizable extends Describable {

    String FIELD_TITLE="title";

    String getTitle();

}
