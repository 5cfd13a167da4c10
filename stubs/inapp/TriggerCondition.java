// Stand-in for Firebase In-App Messaging TriggeringCondition (renamed, members kept as called).
package inapp;

public class TriggerCondition {
    public Event event;

    public Event getEvent() {
        return event;
    }

    public static class Event {
        public String name;

        public String getName() {
            return name;
        }
    }
}
