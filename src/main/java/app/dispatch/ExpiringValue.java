/*
 * Expiration date with a count; fetching is deferred until that date passes.
 */
package app.dispatch;

import java.util.Date;

public final class ExpiringValue {
    public Date expiration;
    public int count;
}
