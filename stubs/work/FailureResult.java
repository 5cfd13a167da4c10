// Stand-in for AndroidX ListenableWorker.Result.Failure (renamed).
package work;

public class FailureResult extends WorkResult {
}
