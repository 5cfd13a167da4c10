// Stand-in for Kotlin coroutines' ScopeCoroutine: completes once with the given state.
package scopes;

public class ScopedCoroutine {
    public Object state;

    public Object makeCompletingOnce(Object proposed) {
        if (state == null) state = proposed;
        return state;
    }
}
