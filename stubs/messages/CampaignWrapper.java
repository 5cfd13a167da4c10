// Stand-in for a Firebase In-App Messaging campaign holder (renamed members kept as called).
package messages;

public class CampaignWrapper {
    final Object campaign;

    public CampaignWrapper(Object campaign) {
        this.campaign = campaign;
    }

    public Object unwrap() {
        return campaign;
    }
}
