// Stand-in for Firebase Analytics (renamed members kept as called): keeps events, user properties and the user id in memory; nothing leaves the machine.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    static FirebaseAnalytics instance;

    public final Recorder a = new Recorder();
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    public String currentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** logEvent(name, params), kept only while collection is enabled. */
    public void a(Bundle params, String name) {
        if (a.enabled) events.add(new Pair<>(name, params));
    }

    /** setUserProperty(name, value) */
    public void b(String name, String value) {
        if (a.enabled) userProperties.put(name, value);
    }

    /**
     * The activity and class override are ignored; Firebase records the override, or else the
     * activity's class, as the screen class.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public static final class Recorder {
        public boolean enabled = true;
        public String userId;

        /** setMeasurementEnabled(enabled) */
        public void zzK(boolean enabled) {
            this.enabled = enabled;
        }

        /** setUserId(id) */
        public void zzM(String id) {
            userId = id;
        }
    }
}
