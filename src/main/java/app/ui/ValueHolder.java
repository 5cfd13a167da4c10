/*
 * Mutable holder for one string, null until assigned.
 */
package app.ui;

public final class ValueHolder {

    public String value;

    public ValueHolder() {
    }

}
