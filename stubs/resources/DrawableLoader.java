// Stand-in for AndroidX ContextCompat.getDrawable: hands on to Context.getDrawable.
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
