// Stand-in for AndroidX TraceCompat (renamed member kept as called).
package tracing;

public final class TraceSupport {
    public static int level;
}
