package features;

/**
 * The full-screen dialog window: no title, transparent background.
 */
public final class DialogWindowFeature extends WindowFeature {
}
