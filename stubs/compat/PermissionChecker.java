// Stand-in for AndroidX ContextCompat.checkSelfPermission: hands on to the framework.
package compat;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
