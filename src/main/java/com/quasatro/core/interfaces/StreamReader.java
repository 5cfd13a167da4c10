/*
 * Reads an input stream fully into a string.
 */
package com.quasatro.core.interfaces;

import app.util.StreamUtils;

import java.io.InputStream;

public interface StreamReader {

    String DEFAULT_ENCODING = "UTF-8";

    StreamReader DEFAULT = new StreamReader() {

        @Override
        public String readStream(InputStream stream) {
            // The default implementation decodes the stream as UTF-8 through StreamUtils.
            return StreamUtils.readStringWithEncoding(stream, DEFAULT_ENCODING);
        }
    };

    String readStream(InputStream stream);
}
