// Stand-in for Firebase Storage's component registrar: nothing is built, no storage is reached.
package com.google.firebase.storage;

import app.callback.ServiceHost;

public class StorageRegistrar {
    public static Object a(StorageRegistrar registrar, ServiceHost host) {
        // Returns null, where Firebase builds the FirebaseStorage component.
        return null;
    }
}
