// Stand-in for Firebase In-App Messaging's fetch response (renamed members kept as called).
package messages;

import java.util.ArrayList;
import java.util.List;

public class FetchResponse {
    final List<Object> messages = new ArrayList<>();

    public List<Object> getMessages() {
        return messages;
    }
}
