// Stand-in for Glide ModelLoaderFactory (renamed as called): builds a model loader from the registry's loaders.
package p1;

public interface q_2 {
    p_2 j(v_2 factory);
}
