// Stand-in for the SVG library's parse exception.
package svg;

public class SvgParseException extends Exception {
    public SvgParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
