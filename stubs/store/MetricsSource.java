// Stand-in for Firebase transport ClientHealthMetricsStore (renamed).
package store;

public interface MetricsSource {
}
