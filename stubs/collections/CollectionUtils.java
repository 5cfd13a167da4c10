// Stand-in for Kotlin collection helpers (renamed): a read-only copy of a set.
package collections;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {
    public static Set toSet(Set items) {
        return Collections.unmodifiableSet(new LinkedHashSet(items));
    }
}
