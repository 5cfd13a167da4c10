// Stand-in for AndroidX WorkerParameters (renamed members kept as called): id, input data, executor, worker factory.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

public class WorkerParameters {
    public UUID a;
    public Data b;
    public Executor d;
    public work.DelegateFactory f;
}
