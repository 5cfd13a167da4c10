/*
 * Decoder whose Object overload casts its input to String, then returns an empty string for every
 * value.
 */
package com.quasatro.qcm.tools.converter.pdf.engines;

import codec.ValueDecoder;

public class VariableDecoder implements ValueDecoder {
    @Override
    public Object decode(Object var) {
        return decode((String) var);
    }

    public String decode(String var) {
        return "";
    }
}
