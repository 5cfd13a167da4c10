/*
 * Robolectric runs onSetupApplicationState before each test's Application is created. It adds
 * external storage, then nulls TypedHandler's default instance and the static "instance" field of
 * each listed class. reset has to happen before the Application's onCreate, so that onCreate
 * builds new singletons instead of finding an earlier test's.
 */
package com.quasatro.qcm.tools.converter.pdf;

import app.core.TypedHandler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;
import com.quasatro.qcm.tools.converter.pdf.managers.WorkspaceManager;
import com.quasatro.qcm.tools.converter.pdf.utils.Analytics;
import com.quasatro.qcm.tools.converter.pdf.utils.EarlyAccessGuard;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric creates a new Application for each test but keeps the classes (and their statics) of the
 * sandbox, where Android would start a new process. This forgets the process-wide singletons that
 * QcmToPdf.onCreate makes, so the next Application starts them afresh. Robolectric runs it before each
 * test's Application (META-INF/services), with the external storage a device has; tests with @LazyApplication ON may also call it themselves.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // A device has its shared (external) storage; Robolectric's environment starts without one.
        ShadowEnvironment.addExternalDir("emulated");
        // The plugin method declares no checked exceptions, so a reflection failure is rethrown
        // unchecked and fails the test setup.
        try {
            reset();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }


    public static void reset() throws ReflectiveOperationException {
        TypedHandler.defaultInstance = null;
        // Each listed class must declare a static field named exactly "instance". Otherwise
        // getDeclaredField throws NoSuchFieldException, which reaches the caller. setAccessible
        // lets a private field be cleared, and set(null, null) works only because the field is
        // static.
        for (Class<?> type : new Class<?>[]{PdfManager.class, EarlyAccessGuard.class, Analytics.class, WorkspaceManager.class, FirebaseAnalytics.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
