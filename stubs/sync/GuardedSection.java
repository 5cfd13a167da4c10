// Stand-in for Firebase transport SynchronizationGuard.CriticalSection (renamed).
package sync;

public interface GuardedSection {
    Object runDbTask();
}
