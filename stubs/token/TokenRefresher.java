// Stand-in for Firebase App Check's token refresher: schedules its task on a handler.
package token;

import android.os.Handler;

import log.TagLogger;

public class TokenRefresher {
    public static final TagLogger logger = new TagLogger("TokenRefresher");
    public long delaySeconds = 30L;
    public long nextRefreshTime;
    public Handler handler;
    public Runnable refreshTask;
}
