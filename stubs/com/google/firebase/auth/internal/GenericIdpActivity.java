// Stand-in for Firebase Auth GenericIdpActivity: a plain framework activity.
package com.google.firebase.auth.internal;

import android.app.Activity;

/**
 * An empty activity, unlike Firebase Auth's, which runs the identity provider sign-in flow.
 */
public class GenericIdpActivity extends Activity {
}
