// Stand-in for Firebase transport EventStore cleanup side (renamed).
package store;

public interface EventCleanup {
}
