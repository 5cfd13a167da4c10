// Stand-in for Firebase installation credentials (renamed members kept as called).
package auth;

public class Credentials {
    public String id;
    public final Token token = new Token();

    public static class Token {
        public String value;
    }
}
