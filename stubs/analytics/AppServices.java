// Stand-in for Firebase Analytics internals (members kept as called): the service components; a missing one fails its check.
package analytics;

public class AppServices {
    public DiagnosticLog logger;
    public AppPreferences preferences;
    public EventLogger eventLogger;
    public final Config config = new Config();

    public static void checkLogger(DiagnosticLog logger) {
        check(logger);
    }

    public static void checkPreferences(AppPreferences preferences) {
        check(preferences);
    }

    public static void checkEventLogger(EventLogger eventLogger) {
        check(eventLogger);
    }

    public static void check(Object component) {
        if (component == null)
            throw new IllegalStateException("Component not created");
    }

    public static class Config {
        public boolean skipSession;

        public boolean shouldSkipSession() {
            return skipSession;
        }
    }
}
