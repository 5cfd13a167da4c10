// Stand-in for a library notifier (renamed, member kept as called).
package notification;

public interface Notifier {
    void show(Target target, android.view.View view, boolean animate);
}
