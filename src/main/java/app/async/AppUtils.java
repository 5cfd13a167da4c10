/*
 * Static helpers: an ordered insert that keeps a concurrent queue free of duplicates, and a lookup
 * of an Android resource id from its R-style name.
 */
package app.async;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AppUtils {

    static {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        new SimpleDateFormat("yyyy/MM/dd");
    }


    public static boolean insertUnique(ConcurrentLinkedQueue collection, final Object content, int at) {

        final boolean res;
        if (collection != null && content != null) {
            // A negative index means append: an item already present is left in place and false is
            // returned; otherwise the add result is returned.
            if (at < 0) {
                if (collection.contains(content)) {
                    res = false;
                } else {
                    res = collection.add(content);
                }
            } else {
                // Any index of zero or more rebuilds the queue from a list copy so the order can
                // change; for example, queue [a, b, c] with c at 0 becomes [c, a, b], and the
                // result is true even when nothing moved.
                final ArrayList children = new ArrayList(collection);
                if (collection.contains(content)) {
                    // A present item is moved to index at when that index lies inside the queue.
                    if (at < children.size() && children.indexOf(content) != at) {
                        children.remove(content);
                        children.add(at, content);
                    }
                } else {
                    if (at < children.size()) {
                        children.add(at, content);
                    } else {
                        children.add(content);
                    }
                }

                collection.clear();
                collection.addAll(children);
                res = true;
            }
        } else {
            res = false;
        }

        return res;
    }

    public static int getResourceId(Context context, String resource) {
        String rawValue = resource;
        // The resource is expected in the form [package.]R.type.name
        String[] rArr = rawValue.split("\\.?R\\.");
        String packageName = rArr[0];

        // For "pkg.R.drawable.icon" the parts are "pkg" and "drawable.icon", giving type drawable
        // and name icon; a string with no R. segment splits into a single part, so reading rArr[1]
        // throws.
        rArr = rArr[1].split("\\.");
        String type = rArr[0];
        String attributeName = rArr[1];

        // A bare "R.string.title" splits to an empty package, which falls back to the context's
        // own package.
        if (TextUtils.isEmpty(packageName))
            packageName = context.getPackageName();

        int id = -1;
        try {
            id = context.getResources().getIdentifier(attributeName, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
