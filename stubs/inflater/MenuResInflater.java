// Stand-in for AndroidX SupportMenuInflater: hands on to android.view.MenuInflater.
package inflater;

import android.content.Context;
import android.view.MenuInflater;

import menumodel.MenuModel;

public class MenuResInflater {
    final MenuInflater inflater;

    public MenuResInflater(Context context) {
        inflater = new MenuInflater(context);
    }

    public void inflate(int menuRes, MenuModel menu) {
        // Unlike AndroidX's SupportMenuInflater, the framework inflater ignores app-namespace menu
        // attributes.
        inflater.inflate(menuRes, menu.menu);
    }
}
