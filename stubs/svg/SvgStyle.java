// Stand-in for the SVG library's style set (the plain renderer keeps no style properties).
package svg;

public class SvgStyle {
    public static SvgStyle defaultStyle() {
        return new SvgStyle();
    }
}
