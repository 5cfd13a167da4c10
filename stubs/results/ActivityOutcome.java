// Stand-in for AndroidX ActivityResult (renamed, members kept as called).
package results;

import android.content.Intent;

public class ActivityOutcome {
    public int resultCode;
    public Intent data;
}
