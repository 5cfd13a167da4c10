// Stand-in for AndroidX ProcessLifecycleOwner (renamed members kept as called): a started/resumed counts, c paused, d stopped, f its registry.
package androidx.lifecycle;

public class J_2 {
    public int a, b;
    public boolean c, d;
    public v_2 f = new v_2();
}
