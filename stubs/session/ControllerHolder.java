// Stand-in for a library controller holder (renamed, member kept as called).
package session;

public class ControllerHolder {
    public Controller controller;
}
