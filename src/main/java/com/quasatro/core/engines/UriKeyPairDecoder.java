/*
 * Adapts the Decoder interface to QRunner.decodeQcmFile. The raw input must be a UriKeyPair; any
 * other type makes the cast throw ClassCastException.
 */
package com.quasatro.core.engines;

import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.io.QException;
import com.quasatro.core.utils.UriKeyPair;

import java.io.UnsupportedEncodingException;

public final class UriKeyPairDecoder implements Decoder
{
    @Override
    public final Object decode(Object raw) throws QException, UnsupportedEncodingException {
        return QRunner.decodeQcmFile((UriKeyPair) raw);
    }
}
