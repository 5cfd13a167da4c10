// Stand-in for AndroidX AppCompatActivity (renamed as called): hands on to the framework action bar.
package h;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class k_2 extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
