package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Supplies the packages of a live collection view, as a snapshot list.
 */
public final class PackageSupplier {
    public final Collection packages;

    public PackageSupplier(Collection packages) {
        this.packages = packages;
    }

    public List get() {
        return new ArrayList(packages);
    }
}
