// Stand-in for the SVG library's Android renderer: keeps the state stack, draws nothing (shapes are not rendered).
package svg;

import android.graphics.Canvas;
import android.graphics.Matrix;

import documents.SvgDocument;

import java.util.Stack;

public class SvgRenderer {
    public Canvas canvas;
    public float dpi;
    public SvgDocument document;
    public RendererState state;
    public Stack<RendererState> stateStack;
    public Stack<Matrix> matrixStack;
    public Stack<Object> parentStack;

    public void updateStyle(RendererState state, SvgStyle style) {
        // Replaces the style outright, whereas AndroidSVG merges each set property into the
        // state's style.
        state.style = style;
    }

    public void pushState() {
        canvas.save();
        stateStack.push(state);
        state = new RendererState(state);
    }

    public void popState() {
        canvas.restore();
        state = stateStack.pop();
    }

    public void render(SvgRoot root, SvgBox box, SvgBox viewBox, AspectRatio aspectRatio) {
        state.viewport = box;
    }
}
