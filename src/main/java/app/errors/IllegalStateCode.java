package app.errors;

/**
 * An illegal state that carries a numeric code.
 */
public class IllegalStateCode extends IllegalStateException {
    public final int code;

    public IllegalStateCode(String message, int code) {
        super(message);
        this.code = code;
    }

    public IllegalStateCode(int code) {
        this("Illegal state: " + code, code);
    }
}
