// Stand-in for Okio Sink.
package buffers;

import java.io.IOException;

public interface DataSink {
    void write(DataBuffer buffer, long byteCount) throws IOException;

    void close() throws IOException;
}
