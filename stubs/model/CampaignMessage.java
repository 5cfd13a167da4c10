// Stand-in for Firebase In-App Messaging InAppMessage (renamed).
package model;

public class CampaignMessage {
}
