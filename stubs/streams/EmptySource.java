// Stand-in for RxJava's empty source (renamed).
package streams;

public final class EmptySource {
    public static final EmptySource INSTANCE = new EmptySource();
}
