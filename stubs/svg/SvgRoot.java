// Stand-in for the SVG library's root <svg> element: only its size attributes are kept.
package svg;

public class SvgRoot {
    public SvgLength width, height;
    public SvgBox viewBox;
    public AspectRatio aspectRatio;
    public Boolean preserveSpace;
}
