// Stand-in for Perfmark: tracing is off.
package trace;

public final class Tracer {
    public static final TraceImpl instance = new TraceImpl();

    public static void begin() {
    }
}
