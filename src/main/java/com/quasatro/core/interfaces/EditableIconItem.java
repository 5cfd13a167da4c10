/*
 * Adds setters for description, icon URI and title to icon items.
 */
package com.quasatro.core.interfaces;

public interface EditableIconItem extends IconItem {

    void setDescription(String description);

    void setIconUri(String iconPath);

    void setTitle(String title);

}
