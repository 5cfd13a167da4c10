// Stand-in for a Kotlin enum-ordinal switch map: an enum passed as 1-based int gives its 0-based ordinal.
package enums;

public final class EnumOrdinals {
    public static int ordinal(int value) {
        return value - 1;
    }
}
