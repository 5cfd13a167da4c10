// Stand-in for Kotlin coroutines' COROUTINE_SUSPENDED marker.
package coroutines;

public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = new Object();
}
