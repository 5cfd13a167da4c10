// Stand-in for Material SnackbarManager.SnackbarRecord (renamed fields kept as called): a snackbar's callback and duration.
package l3;

import java.lang.ref.WeakReference;

public class k_2 {
    public final WeakReference<d_2> a;
    public int b;

    public k_2(int duration, d_2 callback) {
        a = new WeakReference<>(callback);
        b = duration;
    }
}
