// Stand-in for an AndroidX Activity pending runnable (renamed member kept as called).
package androidx.activity;

public class l_2 {
    public Runnable b;
}
