// Stand-in for AndroidX FragmentActivity: the same activity as its renamed name D_2.
package androidx.fragment.app;

public class FragmentActivity extends D_2 {
}
