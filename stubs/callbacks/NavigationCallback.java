// Stand-in for Material NavigationView's menu callback type: marks the object that holds the NavigationView.
package callbacks;

public interface NavigationCallback {
}
