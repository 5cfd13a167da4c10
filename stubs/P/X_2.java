// Stand-in for AndroidX ViewCompat (renamed as called): its map of view property animators.
package P;

import java.util.WeakHashMap;

public class X_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
