// Stand-in for Firebase Analytics measurement internals (members kept as called): thread checks pass, the service is held.
package measurement;

public class ServiceComponent {
    public Object service;

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }
}
