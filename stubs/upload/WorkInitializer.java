// Stand-in for Firebase transport WorkInitializer (renamed, members kept as called).
package upload;

public class WorkInitializer {
    public Object store;
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(transport.DeliveryContext context, int attempt, boolean force);
    }
}
