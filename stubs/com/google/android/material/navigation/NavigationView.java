// Stand-in for Material NavigationView (renamed members kept as called) over a framework FrameLayout.
package com.google.android.material.navigation;

import android.content.Context;

import navigation.NavigationPresenter;
import navigation.ScrimLayout;

import widget.NavigationMenuController;

public class NavigationView extends ScrimLayout {
    public NavigationPresenter u = new NavigationPresenter();
    // The same presenter as the layout dispatcher reaches it, and the scrim settings it reads.
    public NavigationMenuController presenter = new NavigationMenuController();
    public final int[] tmpLocation = new int[2];
    public boolean topInsetScrimEnabled = true;
    public boolean bottomInsetScrimEnabled = true;

    public NavigationView(Context context) {
        super(context);
    }
}
