// Stand-in for AndroidX EmojiEditTextHelper: no emoji processing.
package emoji;

import android.widget.EditText;

public class EditTextWrapper {
    public EditTextWrapper(EditText editText) {
    }
}
