// Stand-in for the RxJava Scheduler type (renamed).
package reactive;

public abstract class TaskScheduler {
}
