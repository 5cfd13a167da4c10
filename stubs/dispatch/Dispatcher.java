// Stand-in for a library task dispatcher (renamed, member kept as called).
package dispatch;

public interface Dispatcher {
    void execute(Object task);
}
