// Stand-in for Firebase In-App Messaging analytics event manager (renamed, members kept as called).
package messaging;

import java.util.Set;

public class TriggerEventsManager {
    public Listener listener;

    public interface Listener {
        void updateEvents(Set eventNames);
    }
}
