// Stand-in for Glide QMediaStoreUriLoader (renamed as called): loads content uris through a file loader or a uri loader.
package q1;

import android.content.Context;

import p1.p_2;

public class e_2 implements p_2 {
    public final Context context;
    public final p_2 fileDelegate;
    public final p_2 uriDelegate;
    public final Class dataClass;

    public e_2(Context context, p_2 fileDelegate, p_2 uriDelegate, Class dataClass) {
        this.context = context;
        this.fileDelegate = fileDelegate;
        this.uriDelegate = uriDelegate;
        this.dataClass = dataClass;
    }
}
