// Stand-in for Firebase Analytics measurement internals (members kept as called): logs an event for an app id.
package measurement;

import android.os.Bundle;

public interface EventSink {
    void logEvent(Bundle bundle, String appId);
}
