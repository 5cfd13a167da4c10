// Stand-in for jsoup Element (renamed members kept as called): hands on to org.jsoup.nodes.Element.
package t6;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.util.AbstractList;
import java.util.List;

public class g_2 extends k_2 {
    public final Element element;
    /** childNodes: removing from this list removes the child from the element. */
    public final List<Node> d;

    public g_2(Element element) {
        super(element);
        this.element = element;
        d = new AbstractList<Node>() {
            @Override
            public Node get(int index) {
                return element.childNode(index);
            }

            @Override
            public int size() {
                return element.childNodeSize();
            }

            @Override
            public Node remove(int index) {
                Node child = element.childNode(index);
                child.remove();
                return child;
            }
        };
    }

    /** getElementById(id), or null */
    public g_2 y(String id) {
        Element found = element.getElementById(id);
        return found == null ? null : new g_2(found);
    }

    /** html(): the inner HTML */
    public String p() {
        return element.html();
    }

    /** append(html) */
    public g_2 v(String html) {
        element.append(html);
        return this;
    }

    @Override
    public g_2 clone() {
        return new g_2(element.clone());
    }
}
