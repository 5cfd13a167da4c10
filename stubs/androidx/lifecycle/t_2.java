// Stand-in for AndroidX LifecycleOwner (renamed as called): a marker for what owns a lifecycle.
package androidx.lifecycle;

public interface t_2 {
}
