// Stand-in for AndroidX WorkContinuationImpl (renamed): a named chain of requests handed to the scheduler.
package workmanager;

import java.util.List;

public class WorkChain {
    public final WorkScheduler scheduler;
    public final String name;
    public final int policy;
    public final List requests;

    public WorkChain(WorkScheduler scheduler, String name, int policy, List requests) {
        this.scheduler = scheduler;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void enqueue() {
        synchronized (scheduler) {
            scheduler.enqueued.add(this);
        }
    }
}
