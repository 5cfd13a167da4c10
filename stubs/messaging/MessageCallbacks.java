// Stand-in for Firebase In-App Messaging DisplayCallbacksImpl (renamed): no message is displayed, so it keeps nothing of what it is given.
package messaging;

public class MessageCallbacks {
    public MessageCallbacks(Object impressionStore, Object clock, Object schedulers, Object rateLimiter, Object rateLimit, Object metricsLogger, Object dataCollection, model.CampaignMessage message, String triggeringEvent) {
    }
}
