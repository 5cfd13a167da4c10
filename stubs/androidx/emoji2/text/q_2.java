// Stand-in for AndroidX emoji2 FontRequestEmojiCompatConfig loader (renamed members kept as called): fetches no font.
package androidx.emoji2.text;

import android.content.Context;

public class q_2 {
    public final Object d = new Object();
    public android.support.v4.media.session.a_2 h;
    public Object c = new Object();
    public Context a;

    public fonts.FontRequestResult d() {
        return new fonts.FontRequestResult();
    }

    public void b() {
        synchronized (d) {
            h = null;
        }
    }
}
