// Stand-in for RxJava's completion marker (renamed).
package signals;

public final class CompleteSignal {
    public static final CompleteSignal INSTANCE = new CompleteSignal();
}
