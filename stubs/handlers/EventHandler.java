// Stand-in for an RxJava action interface (renamed members kept as called).
package handlers;

public interface EventHandler {
}
