/*
 * Two static pass-throughs: a permission check forwarded to compat.PermissionChecker, and an
 * activity start that hands the options bundle straight to Context.startActivity.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Permission checks and activity starts that work from any context.
 */
public final class CustomTabsLauncher {
    public static int checkSelfPermission(Context context, String permission) {
        return compat.PermissionChecker.checkSelfPermission(context, permission);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
