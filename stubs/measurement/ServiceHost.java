// Stand-in for Firebase Analytics measurement internals (members kept as called).
package measurement;

public class ServiceHost {
}
