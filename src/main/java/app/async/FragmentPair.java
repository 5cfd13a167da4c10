/*
 * Holder with final fields that binds a FragmentActivity to the CompletionCallback to run for it.
 */
package app.async;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;

public final class FragmentPair {
    public final CompletionCallback callback;
    public final FragmentActivity fragment;

    public FragmentPair(FragmentActivity fragment, CompletionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }
}
