// Stand-in for AndroidX SimpleArrayMap (renamed as called) over java.util.HashMap.
package s;

import java.util.HashMap;

public class k_2 extends HashMap {
}
