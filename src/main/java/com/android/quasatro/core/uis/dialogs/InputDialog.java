/*
 * Text-input variant of MessageDialog. create builds one with a fixed icon, no preset text and up
 * to three button labels. onButtonClick sends the positive button's input text, trimmed, to the
 * CompletionCallback in listener. Dismissal drops the input view's focus before the base class
 * handles it.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import callbacks.CompletionCallback;
import numbers.IntUtils;
import app.graphics.BitmapUtils;

public class InputDialog extends MessageDialog {
    /**
     * Final and true, so delivered text is always trimmed when it is not null.
     */
    public final boolean trimInput = true;

    public InputDialog(){
        new InputWatcher(this);
    }
    public CompletionCallback listener;
    public String defaultInputText;
    /** Told when the dialog's state is set up again while it is attached. */
    public StateListener stateListener;

    public interface StateListener {
        void onStateChanged(InputDialog dialog);
    }

    /**
     * texts is dereferenced without a null check, so it must not be null. Its labels map to
     * positive, negative and neutral in order, and any extras are ignored.
     */
    public static InputDialog create(String title, String msg, String label, String[] texts, CompletionCallback onTextInputCompleteCallback){

        InputDialog dialog = new InputDialog();
        dialog.listener = onTextInputCompleteCallback;
        if (BitmapUtils.isNumeric(2131230962 + ""))
            dialog.setIcon(IntUtils.toIconResId(2131230962));
        else if (BitmapUtils.isNumeric(2131230962 + ""))
            dialog.setIcon(2131230962 + "");
        dialog.hasInput = true;
        dialog.setTitle(title);
        dialog.setMessage(msg);
        if (dialog.defaultInputText == null)
            dialog.defaultInputText = null;
        dialog.setInputText(null);
        dialog.setInputHint(label);
        if(texts.length > 0)
            dialog.setPositiveText(texts[0]);
        if(texts.length > 1)
            dialog.setNegativeText(texts[1]);
        if(texts.length > 2)
            dialog.setNeutralText(texts[2]);
        return dialog;
    }

    @Override
    public final void onDialogShown(){
        getInputView();
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Focus is cleared before the base dismissal runs. A null input view is skipped.
        View inputView = getInputView();
        if(inputView!=null)
            inputView.clearFocus();
        super.onDismiss(dialog);
    }

    @Override
    public final void onButtonClick(int buttonId) {
        // Only the positive button delivers, and only when a listener is set. Example: typed "
        // abc " arrives as "abc"; a missing input view delivers null.
        if(listener != null && buttonId == DialogInterface.BUTTON_POSITIVE) {
            EditText input = getInputView();
            String text = input != null && input.getText() != null ? input.getText().toString() : null;
            if (text != null) {
                if (trimInput)
                    text = text.trim();
            }
            listener.onComplete( text);
        }
    }
}
