// Stand-in for Gson's JsonTreeReader (renamed members kept as called): hands on to com.google.gson.internal.bind.JsonTreeReader.
package stream;

import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.stream.JsonReader;

public class ZipFileWriter {
    public static final int MODE_TREE = 0;
    /** Buffers of the renamed reader; the Gson reader keeps its own. */
    public Object[] values;
    public int size;
    public String[] names;
    public int[] indices;
    public JsonReader reader;

    public ZipFileWriter(int mode) {
    }

    /** Starts reading the given tree. */
    public void writeValue(json.JsonTreeNode node) {
        reader = new JsonTreeReader(node.element);
    }
}
