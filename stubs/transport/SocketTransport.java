// Stand-in for gRPC OkHttpClientTransport (members kept as called): keeps the last error.
package transport;

import java.util.concurrent.Executor;

public class SocketTransport implements TransportListener {
    public final Object lock = new Object();
    public Executor executor;
    public Runnable readerTask;
    public int streamLimit;
    public Throwable lastError;

    @Override
    public void onException(Throwable error) {
        lastError = error;
    }

    public void processPending() {
    }
}
