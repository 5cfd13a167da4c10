// Stand-in for Glide MultiModelLoaderFactory (renamed as called): finds the loader for a model and data class.
package p1;

public abstract class v_2 {
    public abstract p_2 b(Class modelClass, Class dataClass);
}
