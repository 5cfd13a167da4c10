// Stand-in for Firebase Analytics internals (members kept as called).
package analytics;

public class DataSource {
}
