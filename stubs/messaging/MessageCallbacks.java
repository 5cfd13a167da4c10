// Stand-in for Firebase In-App Messaging DisplayCallbacksImpl (renamed): holds what it is given.
package messaging;

public class MessageCallbacks {
    public final Object[] dependencies;
    public final model.CampaignMessage message;
    public final String triggeringEvent;

    public MessageCallbacks(Object impressionStore, Object clock, Object schedulers, Object rateLimiter, Object rateLimit, Object metricsLogger, Object dataCollection, model.CampaignMessage message, String triggeringEvent) {
        this.dependencies = new Object[]{impressionStore, clock, schedulers, rateLimiter, rateLimit, metricsLogger, dataCollection};
        this.message = message;
        this.triggeringEvent = triggeringEvent;
    }
}
