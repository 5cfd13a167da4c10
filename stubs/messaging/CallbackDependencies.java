// Stand-in for Firebase In-App Messaging display callback dependencies (renamed, members kept as called).
package messaging;

public class CallbackDependencies {
    public Object impressionStore, clock, schedulers, rateLimiter, rateLimit, metricsLogger, dataCollection;
}
