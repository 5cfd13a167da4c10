// Stand-in for Firebase In-App Messaging's component registrar: nothing is built, in-app messaging stays off.
package com.google.firebase.inappmessaging;

import app.callback.ServiceHost;

public class FirebaseInAppMessagingRegistrar {
    public static Object a(FirebaseInAppMessagingRegistrar registrar, ServiceHost host) {
        // Returns null, where Firebase builds the FirebaseInAppMessaging component.
        return null;
    }
}
