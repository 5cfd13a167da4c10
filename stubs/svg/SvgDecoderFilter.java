// Stand-in for the SVG library's image-loader decoder filter: a marker that turns on the loader's SVG rendering; all instances are equal.
package svg;

import imagefilters.ImageFilter;

public final class SvgDecoderFilter implements ImageFilter {
    @Override
    public boolean equals(Object other) {
        return other instanceof SvgDecoderFilter;
    }

    @Override
    public int hashCode() {
        return SvgDecoderFilter.class.hashCode();
    }
}
