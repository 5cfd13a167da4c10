// Stand-in for Glide ModelLoader (renamed as called).
package p1;

public interface p_2 {
}
