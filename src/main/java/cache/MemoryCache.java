/*
 * Process-wide bitmap cache. Its maps and byte count are static, so every instance shares them and
 * instances differ only in keyGenerator.
 */
package cache;

import android.graphics.Bitmap;

import app.key.KeyProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bitmaps kept in memory, shared by every image loader. Each cache names its keys through its
 * keyGenerator and lists them in its group (the key of "memory-map-entry"), so the bitmaps of one
 * loader can be dropped together.
 */
public class MemoryCache {
    public static final KeyProvider defaultKeyGenerator = key -> key;
    /** group key -> list of the bitmap keys put under it */
    public static final Map groups = new HashMap();
    public static final Map bitmaps = Collections.synchronizedMap(new HashMap());
    /** bytes held by the cached bitmaps */
    public static long size;

    public KeyProvider keyGenerator = defaultKeyGenerator;

    public static long sizeOf(Bitmap bitmap) {
        // Row bytes times height, so 400 row bytes and a height of 100 give 40000. Null counts as
        // zero.
        return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
    }

    public Bitmap get(String url) {
        return (Bitmap) bitmaps.get(keyGenerator.keyOf(url));
    }

    public void put(String url, Bitmap bitmap) {
        String key = keyGenerator.keyOf(url);
        synchronized (groups) {
            // Adds the new bitmap's bytes and subtracts those of any bitmap it replaced, so
            // putting a key again changes size only by the difference.
            size += sizeOf(bitmap) - sizeOf((Bitmap) bitmaps.put(key, bitmap));
            // With the default generator, every cache shares the group "memory-map-entry".
            String groupKey = keyGenerator.keyOf("memory-map-entry");
            List group = (List) groups.get(groupKey);
            if (group == null)
                groups.put(groupKey, group = new ArrayList());
            // Keeps each key only once per group.
            if (!group.contains(key))
                group.add(key);
        }
    }
}
