// Stand-in for gRPC OkHttpClientTransport (members kept as called): errors are dropped.
package transport;

import java.util.concurrent.Executor;

public class SocketTransport implements TransportListener {
    public final Object lock = new Object();
    public Executor executor;
    public Runnable readerTask;
    public int streamLimit;

    /**
     * Drops the error, while gRPC's OkHttp transport shuts down as unavailable.
     */
    public void onException(Throwable error) {
    }

    public void processPending() {
    }
}
