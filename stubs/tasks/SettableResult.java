// Stand-in for Guava SettableFuture.
package tasks;

import futures.FutureBase;

public class SettableResult extends FutureBase {
}
