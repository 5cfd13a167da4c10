// Stand-in for the SVG library's preserveAspectRatio value (the plain renderer does not use it).
package svg;

public class AspectRatio {
}
