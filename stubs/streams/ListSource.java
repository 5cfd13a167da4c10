// Stand-in for an RxJava source over a list (renamed members kept as called).
package streams;

import java.util.List;

public final class ListSource {
    public ListSource(List<?> list, int mode) {
    }
}
