// Stand-in for AndroidX WorkContinuationImpl (renamed): a named chain of requests handed to the scheduler.
package workmanager;

import java.util.List;

public class WorkChain {
    public final WorkScheduler scheduler;

    /**
     * Drops name, policy and requests, which WorkContinuationImpl keeps.
     */
    public WorkChain(WorkScheduler scheduler, String name, int policy, List requests) {
        this.scheduler = scheduler;
    }

    public void enqueue() {
        synchronized (scheduler) {
            scheduler.enqueued.add(this);
        }
    }
}
