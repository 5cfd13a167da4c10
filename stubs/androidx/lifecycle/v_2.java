// Stand-in for AndroidX LifecycleRegistry (renamed member kept as called): keeps the last event.
package androidx.lifecycle;

public class v_2 {
    public m_2 last;

    public void e(m_2 event) {
        last = event;
    }
}
