/*
 * Holds a name/value pair with an optional extra string; the three-argument constructor and create
 * overload set the extra, while the two-argument forms leave it null.
 */
package com.android.quasatro.core.entities;

public class Property {
    public String name, value;
    String extra;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static Property create(String name, String value) {
        return new Property(name, value);
    }

    /**
     * The label argument is stored as the extra.
     */
    public static Property create(String name, String value, String label) {
        return new Property(name, value, label);
    }

    public Property(String name, String value, String extra) {
        this(name, value);
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
