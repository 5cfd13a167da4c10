/*
 * Mutable holder whose token stays null until it is assigned.
 */
package app.instanceid;

/**
 * The instance id token a request answered with.
 */
public final class TokenResult {
    public String token;
}
