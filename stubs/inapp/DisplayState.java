// Stand-in for Firebase In-App Messaging display state (members kept as called).
package inapp;

public class DisplayState {
    public Message message;
    public Object callbacks;

    public static class Message {
        public Metadata metadata;
    }

    public static class Metadata {
        public Object campaignId;
    }
}
