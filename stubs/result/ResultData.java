// Stand-in for AndroidX ActivityResult: a result code and its data.
package result;

import android.content.Intent;

public class ResultData {
    public int resultCode;
    public Intent data;
}
