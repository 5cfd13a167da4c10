// Stand-in for Firebase In-App Messaging display host (renamed, members kept as called): no display is attached.
package inapp;

public class DisplayHost {
    public Display display;
    public messaging.CallbackDependencies callbackDeps;

    public interface Display {
        void displayMessage(model.CampaignMessage message, messaging.MessageCallbacks callbacks);
    }
}
