// Stand-in for a Firebase In-App Messaging campaign entry (renamed members kept as called).
package campaigns;

public class CampaignEntry {
    Content content;

    public Content getContent() {
        return content;
    }

    public java.util.List getTriggers() {
        return new java.util.ArrayList();
    }

    public static class Content {
        Enum<?> kind;

        public Enum<?> getKind() {
            return kind;
        }
    }
}
