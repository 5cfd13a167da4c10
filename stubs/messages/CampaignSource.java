// Stand-in for a Firebase In-App Messaging campaign source (renamed members kept as called).
package messages;

public class CampaignSource {
    Object campaign;

    public Object toCampaign() {
        return campaign;
    }
}
