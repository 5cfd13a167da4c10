// Stand-in for the jsoup Parser a tree builder belongs to: hands on to org.jsoup.parser.Parser.
package u6;

import org.jsoup.parser.Parser;

public class A_2 {
    public final Parser parser = Parser.htmlParser();
}
