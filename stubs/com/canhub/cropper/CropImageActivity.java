// Stand-in for Android Image Cropper's CropImageActivity (renamed members kept as called): a framework activity.
package com.canhub.cropper;

import android.app.Activity;
import android.net.Uri;

public class CropImageActivity extends Activity {
    public Uri a;
    public CropImageView c;

    // The pick failed or was cancelled: the activity ends with RESULT_CANCELED.
    public void h() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
