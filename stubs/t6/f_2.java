// Stand-in for jsoup Document (renamed members kept as called): hands on to org.jsoup.nodes.Document.
package t6;

import org.jsoup.nodes.Document;

public class f_2 extends g_2 {
    public final Document document;

    public f_2(Document document) {
        super(document);
        this.document = document;
    }

    /** head() of the document */
    public static g_2 B(f_2 document) {
        return new g_2(document.document.head());
    }

    @Override
    public f_2 clone() {
        return new f_2(document.clone());
    }
}
