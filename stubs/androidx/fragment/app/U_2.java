// Stand-in for AndroidX FragmentManager under its renamed name: the same manager as FragmentManager.
package androidx.fragment.app;

public class U_2 extends FragmentManager {
    public U_2(android.app.FragmentManager fm) {
        super(fm);
    }
}
