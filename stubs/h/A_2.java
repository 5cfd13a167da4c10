// Stand-in for AndroidX AppCompatDelegateImpl (renamed members kept as called): the context it works in.
package h;

import android.content.Context;

public class A_2 {
    public Context w;
}
