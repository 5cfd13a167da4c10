/*
 * Holds a saved token together with the app version and timestamp it was stored under, and
 * converts it to and from a JSON string. toJson writes the three fields as one JSON object, and
 * fromJson reads them back. fromJson returns null on empty input or on JSON that fails to parse.
 * Any string that does not start with "{" is taken as a bare token with timestamp 0 and no app
 * version.
 */
package app.instanceid;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenEntry {
    /**
     * Seven days in milliseconds, that is 604,800,000.
     */
    public static final long MAX_AGE = TimeUnit.DAYS.toMillis(7);
    public static final int DEFAULT_VERSION = 0;
    public final String appVersion;
    public final String token;
    public final long timestamp;

    public TokenEntry(long timestamp, String token, String appVersion) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }

    /**
     * Returns null instead of throwing when encoding fails, so callers must handle a missing
     * string.
     */
    public static String toJson(long timestamp, String token, String appVersion) {
        try {
            JSONObject event = new JSONObject();
            event.put("token", token);
            event.put("appVersion", appVersion);
            event.put("timestamp", timestamp);
            return event.toString();
        } catch (JSONException exception) {
            String message = String.valueOf(exception);
            // The builder is pre-sized to the 24-character prefix plus the message length.
            Log.w("FirebaseInstanceId", (new StringBuilder(24 + String.valueOf(message).length())).append("Failed to encode token: ").append(message).toString());
            return null;
        }
    }

    public static TokenEntry fromJson(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return null;
        } else if (serial.startsWith("{")) {
            try {
                JSONObject event = new JSONObject(serial);
                // getString and getLong throw JSONException when a key is missing, so an object
                // lacking any of the three fields gives null.
                String token = event.getString("token");
                String appVersion = event.getString("appVersion");
                long timestamp = event.getLong("timestamp");
                return new TokenEntry(timestamp, token, appVersion);
            } catch (JSONException exception) {
                String message = String.valueOf(exception);
                Log.w("FirebaseInstanceId", (new StringBuilder(23 + String.valueOf(message).length())).append("Failed to parse token: ").append(message).toString());
                return null;
            }
        } else {
            // Plain-string form: "abc" becomes token "abc" with timestamp DEFAULT_VERSION (0) and
            // a null appVersion.
            return new TokenEntry(TokenEntry.DEFAULT_VERSION, serial, null);
        }
    }


}
