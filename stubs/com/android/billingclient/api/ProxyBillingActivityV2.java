// Stand-in for Play Billing ProxyBillingActivityV2 (renamed members kept as called) over android.app.Activity.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver d;
}
