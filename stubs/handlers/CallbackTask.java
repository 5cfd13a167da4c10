// Stand-in for a library lambda class (target and kind kept as built).
package handlers;

public class CallbackTask {
    public final Object target;
    public final int kind;

    public CallbackTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
