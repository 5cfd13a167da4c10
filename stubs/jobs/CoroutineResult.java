// Stand-in for Kotlin coroutines' job state helpers: the waiting marker and state unboxing.
package jobs;

public final class CoroutineResult {
    public static final Object WAITING_CHILDREN = new Object();

    public static Object unboxState(Object state) {
        // Returns the state unchanged, unlike kotlinx, which unwraps a boxed incomplete state
        // here.
        return state;
    }
}
