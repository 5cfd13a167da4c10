// Stand-in for AndroidX Data (renamed member kept as called): the key-value map.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class Data {
    public final Map a = new HashMap();
}
