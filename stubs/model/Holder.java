// Stand-in for a library pair holder (renamed): its two parts.
package model;

public class Holder {
    public final Object first, second;

    public Holder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
