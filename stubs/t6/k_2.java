// Stand-in for jsoup Node (renamed members kept as called): hands on to org.jsoup.nodes.Node.
package t6;

import org.jsoup.nodes.Node;

public class k_2 {
    public final Node node;

    public k_2(Node node) {
        this.node = node;
    }

    /** attr(key, value) */
    public k_2 c(String key, String value) {
        node.attr(key, value);
        return this;
    }

    /** attributes() */
    public Attributes d() {
        return new Attributes(node.attributes());
    }

    /** remove() */
    public void s() {
        node.remove();
    }

    /** outerHtml() */
    public String z() {
        return node.outerHtml();
    }

    /** Stand-in for jsoup Attributes as called. */
    public static class Attributes {
        final org.jsoup.nodes.Attributes attributes;

        Attributes(org.jsoup.nodes.Attributes attributes) {
            this.attributes = attributes;
        }

        /** get(key): the value, or "" when absent. */
        public String h(String key) {
            return attributes.get(key);
        }
    }
}
