/*
 * Extends the preference-backed flag cache with an expiry measured in calendar units.
 */
package periods;

import common.PreferenceBooleanCache;
import storage.PreferenceStore;

import java.time.Instant;
import java.time.Period;
import java.time.ZoneId;

/**
 * Boolean flags that hold for a calendar period after they are stored.
 */
public class PeriodBooleanCache extends PreferenceBooleanCache {
    public final Period calendarPeriod;

    public PeriodBooleanCache(int kind, PreferenceStore store, Period period) {
        super(kind, store, null, false);
        this.calendarPeriod = period;
    }

    @Override
    protected boolean isValid(long storedAt) {
        // Adds the period in the system zone, so one month from 31 January ends on the last day of
        // February; a null period never expires.
        return calendarPeriod == null || Instant.ofEpochMilli(storedAt).atZone(ZoneId.systemDefault()).plus(calendarPeriod).toInstant().toEpochMilli() > System.currentTimeMillis();
    }
}
