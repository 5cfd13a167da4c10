// Stand-in for AndroidX ContextCompat directory helpers: hands on to the framework Context.
package compat;

import android.content.Context;

import java.io.File;

public final class ContextDirs {
    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
