// Stand-in for Play services GoogleApiAvailability constants.
package playservices;

public final class PlayServicesConstants {
    public static final int VERSION_CODE = 12451000;
}
