// Stand-in for Firebase App Check's token holder (member kept as called).
package support;

public class TokenHolder {
    public Object refresher;
}
