// Stand-in for a Firebase In-App Messaging campaign source (renamed members kept as called).
package messages;

public class CampaignSource {
    final Object campaign;

    public CampaignSource(Object campaign) {
        this.campaign = campaign;
    }

    public Object toCampaign() {
        return campaign;
    }
}
