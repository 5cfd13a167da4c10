// Stand-in for RxJava ExceptionHelper.wrapOrThrow: errors are rethrown, other throwables wrapped unchecked.
package wrappers;

public final class ErrorWrapper {
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) throw (Error) error;
        if (error instanceof RuntimeException) return (RuntimeException) error;
        return new RuntimeException(error);
    }
}
