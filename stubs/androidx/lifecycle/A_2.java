// Stand-in for AndroidX LiveData (renamed members kept as called): j is the setter; nothing observes it, so the value is not kept.
package androidx.lifecycle;

public class A_2 {
    public static final Object k = new Object();
    public final Object a_3 = new Object();
    public volatile Object f = k;

    public void j(Object value) {
    }
}
