// Stand-in for the SVG library's box (x, y, width, height).
package svg;

public class SvgBox {
    public float x, y, width, height;

    public SvgBox(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SvgBox(SvgBox box) {
        this(box.x, box.y, box.width, box.height);
    }
}
