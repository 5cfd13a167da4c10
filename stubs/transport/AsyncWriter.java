// Stand-in for gRPC OkHttp AsyncSink (members kept as called).
package transport;

import java.net.Socket;

import buffers.DataBuffer;
import buffers.DataSink;

public class AsyncWriter {
    public final DataBuffer buffer = new DataBuffer();
    public DataSink sink;
    public Socket socket;
    public TransportListener listener;
}
