/*
 * Implements NavigationCallback by keeping a reference to one NavigationView, with no methods
 * beyond its constructor.
 */
package app.layout;

import callbacks.NavigationCallback;

import com.google.android.material.navigation.NavigationView;

public final class NavigationViewCallback implements NavigationCallback
{
    public final NavigationView navigationView;

    public NavigationViewCallback(final NavigationView navigationView) {
        this.navigationView = navigationView;
    }
}
