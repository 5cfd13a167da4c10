/*
 * Exposes a text description, plus the field-name constant "description".
 */
package com.quasatro.core.interfaces;

public interface Describable {

    String FIELD_DESCRIPTION="description";

    String getDescription();

}
