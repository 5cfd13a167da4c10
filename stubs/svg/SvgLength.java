// Stand-in for the SVG library's length value: a plain number, units are not converted.
package svg;

public class SvgLength {
    public final float value;

    public SvgLength(float value) {
        this.value = value;
    }

    public float resolve(SvgRenderer renderer, float reference) {
        return value;
    }
}
