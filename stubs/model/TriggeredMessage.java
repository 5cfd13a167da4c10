// Stand-in for Firebase In-App Messaging TriggeredInAppMessage (renamed, members kept as called).
package model;

public class TriggeredMessage {
    public CampaignMessage message;
    public String triggeringEvent;
}
