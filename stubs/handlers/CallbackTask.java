// Stand-in for a library lambda class (target and kind kept as built).
package handlers;

public class CallbackTask {
    public CallbackTask(Object target, int kind) {
    }
}
