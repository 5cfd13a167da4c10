/*
 * Holds a score value out of a maximum, with a cancel flag, and derives simple checks and a ratio
 * from them.
 */
package com.quasatro.core.entities;

@Deprecated
public class Marks {
    int value, maximum;
    boolean canceled = false;

    public Marks() {

    }

    public Marks(int value, int maximum) {
        this(value, maximum, false);
    }

    public Marks(int value, int maximum, boolean canceled) {
        this.value = value;
        this.maximum = maximum;
        this.canceled = canceled;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getValue() {
        return value;
    }

    public boolean hasBeenCanceled() {
        return canceled;
    }

    public boolean isNull() {
        // Zero and negative values both count as a null score.
        return value <= 0;
    }

    public boolean isTotal() {
        return value == maximum;
    }

    public double successRatio() {
        // A maximum of 0 or less gives 0.0 instead of dividing; for example 3 out of 4 gives 0.75,
        // computed as a float and then widened to double.
        return maximum > 0 ? (float) value / maximum : 0.0D;
    }

    @Override
    public String toString() {
        return value + "/" + maximum;
    }
}
