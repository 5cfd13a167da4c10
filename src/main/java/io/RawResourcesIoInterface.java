/*
 * Reads packages from raw resources through the same cached copy as the assets reader, changing
 * only how the packed source is opened.
 */
package io;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads packages packed as zip files in the app's raw resources ("raw://name#entry", where name is
 * the resource name or its numeric id).
 */
public class RawResourcesIoInterface extends AssetsIoInterface {

    @Override
    protected InputStream openSource(String path) throws IOException {
        // Only the text before the first slash or dot is used, so "intro.qcm" and "intro/x" both
        // name "intro".
        String name = path.split("[/.]")[0];
        int id = TextUtils.isDigitsOnly(name) ? Integer.parseInt(name) : context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0)
            throw new FileNotFoundException("No raw resource: " + path);
        return context.getResources().openRawResource(id);
    }
}
