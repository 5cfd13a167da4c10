// Stand-in for a Firebase In-App Messaging campaign entry (renamed members kept as called).
package campaigns;

public class CampaignEntry {
    final Content content;

    public CampaignEntry(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public java.util.List getTriggers() {
        return new java.util.ArrayList();
    }

    public static class Content {
        final Enum<?> kind;

        public Content(Enum<?> kind) {
            this.kind = kind;
        }

        public Enum<?> getKind() {
            return kind;
        }
    }
}
