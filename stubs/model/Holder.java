// Stand-in for a library pair holder (renamed): nothing reads its parts, so it keeps none.
package model;

public class Holder {
    public Holder(Object first, Object second) {
    }
}
