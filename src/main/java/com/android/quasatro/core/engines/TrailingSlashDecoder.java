/*
 * Decoder that casts its input to String and appends a missing trailing slash, e.g. "a/b" becomes
 * "a/b/".
 */
package com.android.quasatro.core.engines;

import com.quasatro.core.interfaces.Decoder;

public final class TrailingSlashDecoder implements Decoder {

    @Override
    public final Object decode(Object obj) {
        String path = (String) obj;
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }
}
