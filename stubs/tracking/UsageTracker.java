// Stand-in for gRPC InUseStateAggregator: the objects in use.
package tracking;

import java.util.HashSet;
import java.util.Set;

public class UsageTracker {
    public final Set<Object> inUse = new HashSet<>();
}
