// Stand-in for jsoup HtmlTreeBuilder (renamed members kept as called): hands on to the jsoup parser.
package u6;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import org.jsoup.nodes.Document;

public class a_2 {
    /** The document built by the last run. */
    public Document c;
    String input;
    String baseUri;
    A_2 parser;

    /** initialiseParse(input, baseUri, parser) */
    public void n(Reader reader, String baseUri, A_2 parser) {
        StringWriter text = new StringWriter();
        try {
            // Reads the whole input at once, where jsoup reads its reader in chunks.
            reader.transferTo(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.input = text.toString();
        this.baseUri = baseUri;
        this.parser = parser;
    }

    /** runParser() */
    public void H() {
        c = parser.parser.parseInput(input, baseUri);
    }
}
