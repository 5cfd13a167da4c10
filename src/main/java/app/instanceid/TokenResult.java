package app.instanceid;

/**
 * The instance id token a request answered with.
 */
public final class TokenResult {
    public final String token;

    public TokenResult(String token) {
        this.token = token;
    }
}
