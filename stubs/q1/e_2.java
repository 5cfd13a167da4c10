// Stand-in for Glide QMediaStoreUriLoader (renamed as called): nothing loads through it, so it keeps no loaders.
package q1;

import android.content.Context;

import p1.p_2;

public class e_2 implements p_2 {
    public e_2(Context context, p_2 fileDelegate, p_2 uriDelegate, Class dataClass) {
    }
}
