/*
 * A single static step for combining fields into a hash.
 */
package app.compat;

/**
 * Helpers of generated hashCode methods.
 */
public final class StringFormat {
    /** Adds value to the running hash, then multiplies by the factor for the next field. */
    public static int mixHash(int value, int hash, int factor) {
        // Example: value 3, hash 1 and factor 31 give (1 + 3) * 31 = 124.
        return (hash + Integer.hashCode(value)) * factor;
    }
}
