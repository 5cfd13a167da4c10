/*
 * Holds only a mutable owner reference and has no methods.
 */
package app.callback;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Told about new instance id tokens; hands them on to its owner.
 */
public final class TokenListener {
    public FirebaseMessaging owner;
}
