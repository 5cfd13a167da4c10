// Stand-in for Gson's JsonElement (renamed): holds the parsed Gson tree.
package json;

import com.google.gson.JsonElement;

public class JsonTreeNode {
    public JsonElement element;
}
