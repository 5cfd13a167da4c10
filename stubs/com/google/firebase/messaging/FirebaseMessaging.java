// Stand-in for Firebase Messaging: keeps the token it is given locally; nothing leaves the machine.
package com.google.firebase.messaging;

import app.core.TypedHandler;

public class FirebaseMessaging {
    public static TypedHandler transportFactory;
    public String token;

    public void onNewToken(String token) {
        this.token = token;
    }
}
