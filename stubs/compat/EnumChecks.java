// Stand-in for a Kotlin null check on an enum value passed as its ordinal int.
package compat;

public final class EnumChecks {
    public static void checkNotNull(int value, String name) {
        if (value == 0) throw new NullPointerException(name + " must not be null");
    }
}
