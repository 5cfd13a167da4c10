// Stand-in for a library's input-stream supplier.
package util;

import java.io.InputStream;

public interface StreamSource {
    InputStream next();
}
