// Stand-in for Firebase Analytics internals (members kept as called): the times an app-background event was taken at.
package analytics;

import holder.ComponentHolder;

public class BackgroundEvent {
    public ComponentHolder holder;
    public long elapsedMillis;
    public long timestampMillis;
}
