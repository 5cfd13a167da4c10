/*
 * IllegalStateException with a message; the code only shapes the default message, so code 5 gives
 * "Illegal state: 5".
 */
package app.errors;

/**
 * An illegal state reported with a numeric code.
 */
public class IllegalStateCode extends IllegalStateException {
    public IllegalStateCode(String message, int code) {
        super(message);
    }

    public IllegalStateCode(int code) {
        this("Illegal state: " + code, code);
    }
}
