// Stand-in for AndroidX ActivityRecreator (renamed members kept as called): no hidden fields resolved, so recreate() is used.
package recreation;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateHelper {
    public static Class activityThreadClass;
    public static Method relaunchMethod;
    public static Field relaunchFieldA, relaunchFieldB, recordField, tokenField;
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
