// Stand-in for a Perfmark trace implementation.
package trace;

public class TraceImpl {
}
