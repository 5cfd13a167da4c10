// Stand-in for Firebase transport ClientMetrics (renamed, member kept as called).
package metrics;

public class DroppedEventsReport {
    public static int defaultCount;
}
