/*
 * An immutable pair with value equality, used for example by ToolKits.renamePath to return two
 * strings.
 */
package com.quasatro.core.utils;

import java.util.Objects;

/**
 * Two values held together; pairs are equal when both values are equal.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Null or another class gives false; a subclass of Pair can equal a Pair.
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(first, p.first) && Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "Pair{" + first + ", " + second + "}";
    }
}
