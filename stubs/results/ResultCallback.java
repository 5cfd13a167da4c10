// Stand-in for AndroidX ActivityResultCallback (renamed).
package results;

public interface ResultCallback {
    void onActivityResult(Object result);
}
