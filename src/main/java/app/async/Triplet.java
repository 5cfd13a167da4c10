/*
 * Value object of three parts, equal to another Triplet when all three parts match by
 * Objects.equals, with a hash formed by XOR of the parts' hashes and null parts counted as 0.
 */
package app.async;

import java.util.Objects;

public final class Triplet {

    public final Object first;
    public final Object second;
    public final Object third;

    public Triplet(Comparable first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object obj) {
        if(!( obj instanceof Triplet))
            return false;

        Triplet another = (Triplet) obj;
        return Objects.equals(another.first, this.first) && Objects.equals(another.second, this.second) && Objects.equals(another.third, this.third);
    }

    @Override
    public final int hashCode() {
        int hc = 0;

        // Since hc starts at 0, the OR just copies the first hash; XOR then makes the hash ignore
        // part order, so (a, b, c) and (b, a, c) share a hash while staying unequal.
        hc |= first == null ? 0: first.hashCode();
        hc = hc ^ (second == null ? 0: second.hashCode());
        hc = hc ^ (third == null ? 0: third.hashCode());

        return hc;
    }


    @Override
    public final String toString() {
        return "Triplet{"+this.first+" "+this.second+" "+third+"}";
    }
}
