// Stand-in for a Kotlin two-argument function (Function2).
package functions;

public interface CoroutineBlock {
    Object invoke(Object receiver, Object continuation);
}
