// Stand-in for the SVG library's parser: reads only the root <svg> element's width, height and viewBox.
package svg;

import documents.SvgDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SvgParser {
    public SvgDocument document;
    public Object currentElement;
    public boolean ignoring, inMetadata, inStyle;
    public String metadataTag;
    public StringBuilder metadataText, styleText;

    public void parse(InputStream stream) throws SvgParseException {
        String text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            text = out.toString("UTF-8");
        } catch (IOException e) {
            throw new SvgParseException("Stream error", e);
        }
        document = new SvgDocument();
        Matcher tag = Pattern.compile("<svg\\b([^>]*)>").matcher(text);
        if (!tag.find())
            return;
        SvgRoot root = new SvgRoot();
        String width = attribute(tag.group(1), "width"), height = attribute(tag.group(1), "height");
        String viewBox = attribute(tag.group(1), "viewBox");
        if (width != null)
            root.width = new SvgLength(number(width));
        if (height != null)
            root.height = new SvgLength(number(height));
        if (viewBox != null) {
            String[] v = viewBox.trim().split("[\\s,]+");
            // A viewBox without four numbers is skipped silently, whereas AndroidSVG raises a
            // parse error for it.
            if (v.length == 4)
                root.viewBox = new SvgBox(number(v[0]), number(v[1]), number(v[2]), number(v[3]));
        }
        document.root = root;
    }

    static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    static float number(String value) {
        Matcher m = Pattern.compile("-?[0-9]*\\.?[0-9]+").matcher(value);
        return m.find() ? Float.parseFloat(m.group()) : 0f;
    }
}
