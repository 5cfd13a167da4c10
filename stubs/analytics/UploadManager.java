// Stand-in for Firebase Analytics internals (members kept as called): nothing is uploaded.
package analytics;

import time.DefaultClock;

public class UploadManager {
    public UploadWatcher watcher;
    public UploadDatabase database;
    public UploadState state;
    public UploadFilter filter;
    public UploadRouter router;
    public UploadValidator validator;
    public UploadRunner runner;
    public DataSource source;
    public int initializedCount;
    public int expectedCount;
    public boolean ready;
    public final UploadSettings settings = new UploadSettings();
    public final DiagnosticLog logger = new DiagnosticLog();
    public final DefaultClock clock = new DefaultClock();
    public final Scheduler scheduler = new Scheduler();

    public Scheduler scheduler() {
        return scheduler;
    }

    public UploadSettings settings() {
        return settings;
    }

    public DiagnosticLog logger() {
        return logger;
    }

    public DefaultClock clock() {
        return clock;
    }

    public void runUploads() {
    }

    public static void checkReady(Object component) {
        if (component == null)
            throw new IllegalStateException("Upload component not created");
    }

    public static class Scheduler {
        /**
         * The empty body checks nothing here, unlike the Firebase scheduler it imitates, which
         * throws when it is called off its worker thread.
         */
        public void checkOnThread() {
        }
    }
}
