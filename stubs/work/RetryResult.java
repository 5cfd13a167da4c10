// Stand-in for AndroidX ListenableWorker.Result.Retry (renamed).
package work;

public class RetryResult extends WorkResult {
}
