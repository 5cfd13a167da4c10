// Stand-in for AndroidX LiveData (renamed members kept as called): a pending value handed to j, the setter.
package androidx.lifecycle;

public class A_2 {
    public static final Object k = new Object();
    public final Object a_3 = new Object();
    public volatile Object f = k;
    public Object value;

    public void j(Object value) {
        this.value = value;
    }
}
