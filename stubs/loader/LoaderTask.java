// Stand-in for an AndroidX emoji2 loader task (renamed, member kept as called).
package loader;

public class LoaderTask {
    public Object executor;
}
