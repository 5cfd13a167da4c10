// Stand-in for a library marker interface (renamed).
package widgets;

public interface WidgetContract {
}
