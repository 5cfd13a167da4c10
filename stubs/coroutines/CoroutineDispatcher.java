// Stand-in for Kotlin CoroutineDispatcher (renamed).
package coroutines;

public class CoroutineDispatcher {
}
