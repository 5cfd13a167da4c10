// Stand-in for Firebase Crash (renamed member kept as called): a latch opened once the crash API is loaded.
package com.google.firebase.crash;

import java.util.concurrent.CountDownLatch;

public class FirebaseCrash {
    public final CountDownLatch f = new CountDownLatch(1);
}
