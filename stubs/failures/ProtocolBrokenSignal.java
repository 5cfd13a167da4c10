// Stand-in for an RxJava protocol error type (renamed).
package failures;

public class ProtocolBrokenSignal extends IllegalStateException {
}
