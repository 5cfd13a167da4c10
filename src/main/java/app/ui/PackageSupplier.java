/*
 * Supplier type built from a collection of packages, with no members of its own.
 */
package app.ui;

import java.util.Collection;

/**
 * Supplier of the packages of a live collection view; nothing asks it for them, so it keeps none.
 */
public final class PackageSupplier {
    public PackageSupplier(Collection packages) {
    }
}
