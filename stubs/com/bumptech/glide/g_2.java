// Stand-in for a Glide request (renamed members kept as called): hands itself to its callback c.
package com.bumptech.glide;

public class g_2 {
    public Callback c;

    public interface Callback {
        void a(g_2 request);
    }
}
