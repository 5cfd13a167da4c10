/*
 * Stores flags that reset each day by putting the formatted current date into every key; the
 * parent sets no time limit.
 */
package common;

import storage.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Boolean flags that hold for the day they are stored: the key carries the date formatted by the
 * given format.
 */
public class DailyPreferenceBooleanCache extends PreferenceBooleanCache {
    public final SimpleDateFormat format;

    public DailyPreferenceBooleanCache(int kind, PreferenceStore store, SimpleDateFormat format) {
        super(kind, store, null, false);
        this.format = format;
    }

    @Override
    protected String keyOf(String key) {
        // Reading and writing both build the key from the current date, so a flag stored under one
        // formatted date is not found once the format gives another.
        return key + "_" + format.format(new Date());
    }
}
