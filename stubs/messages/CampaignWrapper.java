// Stand-in for a Firebase In-App Messaging campaign holder (renamed members kept as called).
package messages;

public class CampaignWrapper {
    Object campaign;

    public Object unwrap() {
        return campaign;
    }
}
