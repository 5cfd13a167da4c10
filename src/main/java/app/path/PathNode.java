/*
 * Parses SVG-style path data into command nodes and replays them onto an Android Path. parse
 * splits the string at each command letter and collects the numbers that follow it. toPath then
 * walks the nodes, tracking the current point and the subpath start so that relative commands and
 * Z resolve correctly.
 */
package app.path;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One command of SVG path data (M, L, H, V, C, Q, Z, lower case relative) with its numbers.
 */
public final class PathNode {
    public final char type;
    public final float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public static PathNode[] parse(String pathData) {
        ArrayList<PathNode> nodes = new ArrayList<>();
        // Each match is one command letter plus all the text up to the next listed letter, which
        // becomes that command's parameter text.
        Matcher m = Pattern.compile("([MmLlHhVvCcQqZz])([^MmLlHhVvCcQqZz]*)").matcher(pathData);
        // Numbers may be signed, fractional or in exponent form, and spaces and commas only
        // separate them; for example "10,-5.5 1e2" gives 10, -5.5 and 100, and "1.5.5" gives 1.5
        // and .5.
        Pattern number = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
        while (m.find()) {
            ArrayList<Float> values = new ArrayList<>();
            Matcher n = number.matcher(m.group(2));
            while (n.find()) values.add(Float.parseFloat(n.group()));
            float[] params = new float[values.size()];
            for (int i = 0; i < params.length; i++) params[i] = values.get(i);
            nodes.add(new PathNode(m.group(1).charAt(0), params));
        }
        return nodes.toArray(new PathNode[0]);
    }

    /** Appends the nodes to the path; repeated coordinate groups repeat the command. */
    public static void toPath(PathNode[] nodes, Path path) {
        float x = 0, y = 0, startX = 0, startY = 0;
        for (PathNode node : nodes) {
            char c = Character.toUpperCase(node.type);
            boolean rel = Character.isLowerCase(node.type);
            float[] p = node.params;
            if (c == 'Z') {
                path.close();
                // Closing moves the current point back to the subpath start, so a relative command
                // after Z is measured from there.
                x = startX;
                y = startY;
                continue;
            }
            // Parameters per repetition: 6 for C, 4 for Q, 1 for H and V, 2 otherwise; a trailing
            // incomplete group is ignored.
            int step = c == 'C' ? 6 : c == 'Q' ? 4 : c == 'H' || c == 'V' ? 1 : 2;
            for (int i = 0; i + step <= p.length; i += step) {
                // In relative mode every coordinate of this group is offset by the current point
                // as it stood before the group.
                float ox = rel ? x : 0, oy = rel ? y : 0;
                switch (c) {
                    case 'M':
                        // Only the first pair of an M moves and starts a subpath; later pairs draw
                        // lines, so "M0 0 10 10" moves to 0,0 and then draws a line to 10,10.
                        if (i == 0) {
                            path.moveTo(x = ox + p[i], y = oy + p[i + 1]);
                            startX = x;
                            startY = y;
                        } else path.lineTo(x = ox + p[i], y = oy + p[i + 1]);
                        break;
                    case 'L': path.lineTo(x = ox + p[i], y = oy + p[i + 1]); break;
                    // H keeps the current y and V keeps the current x, so each reads a single
                    // number.
                    case 'H': path.lineTo(x = ox + p[i], y); break;
                    case 'V': path.lineTo(x, y = oy + p[i]); break;
                    case 'C':
                        path.cubicTo(ox + p[i], oy + p[i + 1], ox + p[i + 2], oy + p[i + 3], x = ox + p[i + 4], y = oy + p[i + 5]);
                        break;
                    default:
                        // Q lands here; its control point is offset in relative mode just like its
                        // end point.
                        path.quadTo(ox + p[i], oy + p[i + 1], x = ox + p[i + 2], y = oy + p[i + 3]);
                }
            }
        }
    }
}
