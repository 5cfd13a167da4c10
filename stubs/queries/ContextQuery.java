// Stand-in for an R8-merged Firebase transport query (renamed, kind-dispatch): the stand-in store holds no delivery contexts.
package queries;

import java.util.ArrayList;

public final class ContextQuery implements sync.GuardedSection {
    public ContextQuery(int kind) {
    }

    @Override
    public Object runDbTask() {
        return new ArrayList();
    }
}
