// Stand-in for AndroidX LifecycleRegistry (renamed member kept as called): nothing observes it, so events are dropped.
package androidx.lifecycle;

public class v_2 {
    public void e(m_2 event) {
    }
}
