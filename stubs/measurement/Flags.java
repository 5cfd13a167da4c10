// Stand-in for Firebase Analytics measurement internals (members kept as called): named feature flags.
package measurement;

public final class Flags {
    public static final Flags SESSION_RESET_ENABLED = new Flags("session_reset_enabled");
    public static final Flags AIB_ENABLED = new Flags("aib_enabled");
    public static final Flags FFR_ENABLED = new Flags("ffr_enabled");

    public Flags(String name) {
    }
}
