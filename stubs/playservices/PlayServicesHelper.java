// Stand-in for Play services GoogleApiAvailability: there are no Play services here, so they are reported missing (1).
package playservices;

import android.content.Context;

public class PlayServicesHelper {
    public static final PlayServicesHelper instance = new PlayServicesHelper();

    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        return 1;
    }
}
