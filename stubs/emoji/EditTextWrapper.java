// Stand-in for AndroidX EmojiEditTextHelper: holds the EditText; no emoji processing.
package emoji;

import android.widget.EditText;

public class EditTextWrapper {
    public final EditText editText;

    public EditTextWrapper(EditText editText) {
        this.editText = editText;
    }
}
