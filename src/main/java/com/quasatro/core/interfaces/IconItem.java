/*
 * Combines title and description with an icon URI, naming its field constant iconUri.
 */
package com.quasatro.core.interfaces;

public interface IconItem extends Itemizable,IconHolder {

    String FIELD_ICON_URI="iconUri";

    @Override
    String getIconUri();

}
