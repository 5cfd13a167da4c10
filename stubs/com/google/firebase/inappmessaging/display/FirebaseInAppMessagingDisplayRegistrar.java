// Stand-in for Firebase In-App Messaging Display's component registrar: nothing is built, in-app messaging stays off.
package com.google.firebase.inappmessaging.display;

import app.callback.ServiceHost;

public class FirebaseInAppMessagingDisplayRegistrar {
    public static Object a(FirebaseInAppMessagingDisplayRegistrar registrar, ServiceHost host) {
        // Returns null, where Firebase builds the FirebaseInAppMessagingDisplay component.
        return null;
    }
}
