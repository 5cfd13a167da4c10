package app.async;

import android.content.Context;

import creator.ViewCreator;
import app.ui.ImageLoader;

public final class ConfigurableView extends ImageLoader {
    /**
     * A shared view creator built with kind 17.
     */
    public static final ViewCreator FACTORY = new ViewCreator(17);

    public ConfigurableView(Context context, int width, int height) {
        super(context, width, height);
    }
}
