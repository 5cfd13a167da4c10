// Stand-in for Gson's JsonElement (renamed): holds the parsed Gson tree.
package json;

import com.google.gson.JsonElement;

public class JsonTreeNode {
    public final JsonElement element;

    public JsonTreeNode(JsonElement element) {
        this.element = element;
    }
}
