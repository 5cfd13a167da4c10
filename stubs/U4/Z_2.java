// Stand-in for gRPC Metadata (renamed as called): header keys and values in order.
package U4;

import java.util.ArrayList;

public class Z_2 {
    public final ArrayList entries = new ArrayList();

    // Merges the other headers into these.
    public void d(Z_2 other) {
        entries.addAll(other.entries);
    }
}
