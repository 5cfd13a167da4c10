/*
 * Wraps an argument list as EventData, with using as a varargs shortcut for the constructor.
 */
package com.quasatro.core.utils;

import app.ui.EventData;

public class PayLoad extends EventData {
    public static PayLoad using(Object...args)
    {
        return new PayLoad(args);
    }

    public PayLoad(Object[] args) {
        super(args);
    }
}
