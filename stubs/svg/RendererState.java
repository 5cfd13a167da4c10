// Stand-in for the SVG library's renderer state.
package svg;

public class RendererState {
    public SvgBox viewport;
    public boolean preserveSpace;
    public SvgStyle style;

    public RendererState() {
    }

    /**
     * Shares the style and viewport with the source state, whereas AndroidSVG copies them.
     */
    public RendererState(RendererState state) {
        viewport = state.viewport;
        preserveSpace = state.preserveSpace;
        style = state.style;
    }
}
