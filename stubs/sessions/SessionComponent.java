// Stand-in for a Firebase library version component: a library name and its version.
package sessions;

public final class SessionComponent {
    public final String name;
    public final String version;

    public SessionComponent(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
