// Stand-in for AndroidX DefaultItemAnimator: item changes are shown without animation.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
