// Stand-in for Android Image Cropper's CropImageView: a framework ImageView that shows the picked image.
package com.canhub.cropper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        super(context);
    }

    public void setImageUriAsync(Uri uri) {
        // Loads on the calling thread, unlike the library's background load.
        setImageURI(uri);
    }
}
