// Stand-in for the SVG library's document: holds the parsed root element.
package documents;

import svg.SvgRoot;

public class SvgDocument {
    public SvgRoot root;
}
