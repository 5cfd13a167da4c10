// Stand-in for gRPC internals (members kept as called): a limit that only grows.
package rpc;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class GrowingLimit {
    public static final Logger logger = Logger.getLogger(GrowingLimit.class.getName());
    public final AtomicLong current = new AtomicLong();
    public String name;
}
