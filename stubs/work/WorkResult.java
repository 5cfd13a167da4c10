// Stand-in for AndroidX ListenableWorker.Result.
package work;

public class WorkResult {
}
