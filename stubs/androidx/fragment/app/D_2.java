// Stand-in for AndroidX FragmentActivity under its renamed name: hands on to android.app.Activity and its FragmentManager.
package androidx.fragment.app;

public class D_2 extends android.app.Activity implements androidx.lifecycle.t_2 {
    private U_2 supportFragmentManager;

    public U_2 getSupportFragmentManager() {
        if (supportFragmentManager == null)
            supportFragmentManager = new U_2(getFragmentManager());
        return supportFragmentManager;
    }
}
