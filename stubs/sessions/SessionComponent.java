// Stand-in for a Firebase library version component: a library name and its version.
package sessions;

public final class SessionComponent {
    public SessionComponent(String name, String version) {
    }
}
