// Stand-in for Firebase Analytics measurement internals (members kept as called): measurement stays disabled.
package measurement;

public class MeasurementService {
    public String appId;
    public MeasurementLog log;
    public PersistedState state;
    public EventRecorder recorder;
    public Object clock = new Object();
    public MeasurementConfig config = new MeasurementConfig();
    public final DataStore dataStore = new DataStore();

    /**
     * This stub always returns false, while Firebase decides from its collection settings.
     */
    public boolean isEnabled() {
        return false;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public static void checkLog(MeasurementLog log) {
        analytics.AppServices.check(log);
    }

    public static void checkState(PersistedState state) {
        analytics.AppServices.check(state);
    }

    public static void checkRecorder(EventRecorder recorder) {
        analytics.AppServices.check(recorder);
    }

    public static class DataStore {
        /**
         * This body is empty, unlike Firebase, whose store deletes stored data here.
         */
        public void resetData() {
        }
    }
}
