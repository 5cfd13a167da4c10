// Stand-in for a library view notification (renamed, members kept as called).
package model;

public class ViewNotification {
    public Object notifier, target, view;
}
