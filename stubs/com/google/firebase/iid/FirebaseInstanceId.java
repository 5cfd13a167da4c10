// Stand-in for Firebase Instance ID: keeps its token listeners locally.
package com.google.firebase.iid;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInstanceId {
    public final List newTokenListeners = new ArrayList();
}
