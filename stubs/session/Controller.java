// Stand-in for a library session controller (renamed, member kept as called).
package session;

public class Controller {
    public Object channel;
}
