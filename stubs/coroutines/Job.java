// Stand-in for Kotlin Job (renamed).
package coroutines;

public interface Job {
    void cancel(Object cause);
}
