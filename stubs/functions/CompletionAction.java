// Stand-in for an RxJava action interface (renamed members kept as called).
package functions;

public interface CompletionAction {
    void run();
}
