// Stand-in for AndroidX Fragment (renamed members kept as called): hands on to android.app.Fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements androidx.lifecycle.t_2 {
    /** The framework fragment that stands for this one in the activity's FragmentManager. */
    public final Host host = new Host(this);

    public Fragment() {
        host.setShowsDialog(false);
    }

    public FragmentActivity getActivity() { return (FragmentActivity) host.getActivity(); }
    public Context getContext() { return host.getContext(); }
    public View getView() { return host.getView(); }
    public Resources getResources() { return host.getResources(); }
    public final String getString(int resId) { return host.getString(resId); }
    public boolean isAdded() { return host.isAdded(); }
    public boolean isDetached() { return host.isDetached(); }
    /**
     * AndroidX gives the manager the fragment was added to, and null before that; here the
     * activity's manager comes back even for a nested or unadded fragment.
     */
    public U_2 getFragmentManager() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getSupportFragmentManager();
    }
    public void startActivity(Intent intent) { host.startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host.startActivityForResult(intent, requestCode); }
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) { host.startActivityForResult(intent, requestCode, options); }
    public final void requestPermissions(String[] permissions, int requestCode) { host.requestPermissions(permissions, requestCode); }

    public void onAttach(Context context) {}
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onDestroy() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onConfigurationChanged(Configuration newConfig) {}

    /** Framework fragment forwarding its lifecycle to the owner; a DialogFragment so p_2 can show a dialog. */
    public static class Host extends android.app.DialogFragment {
        public final Fragment owner;

        /**
         * The framework recreates a Host with this constructor, so a restored host holds a plain
         * Fragment, not the app's subclass that AndroidX would rebuild.
         */
        public Host() { this(new Fragment()); }
        Host(Fragment owner) { this.owner = owner; }

        @Override public void onAttach(Context context) { super.onAttach(context); owner.onAttach(context); }
        @Override public void onCreate(Bundle state) { super.onCreate(state); owner.onCreate(state); }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return owner.onCreateView(inflater, container, state); }
        @Override public void onViewCreated(View view, Bundle state) { super.onViewCreated(view, state); owner.onViewCreated(view, state); }
        @Override public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);
            // AndroidX leaves the dialog's cancel and dismiss listeners free for the app to replace.
            if (getDialog() != null) {
                try {
                    java.lang.reflect.Field taken = Dialog.class.getDeclaredField("mCancelAndDismissTaken");
                    taken.setAccessible(true);
                    taken.set(getDialog(), null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            owner.onActivityCreated(state);
        }
        @Override public void onResume() { super.onResume(); owner.onResume(); }
        @Override public void onDestroy() { super.onDestroy(); owner.onDestroy(); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { owner.onActivityResult(requestCode, resultCode, data); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { owner.onRequestPermissionsResult(requestCode, permissions, grantResults); }
        @Override public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); owner.onConfigurationChanged(newConfig); }
        @Override public Dialog onCreateDialog(Bundle state) { return ((p_2) owner).k(); }
        @Override public void onCancel(DialogInterface dialog) { if (owner instanceof p_2) ((p_2) owner).onCancel(dialog); }
        @Override public void onDismiss(DialogInterface dialog) { if (owner instanceof p_2) ((p_2) owner).onDismiss(dialog); else super.onDismiss(dialog); }
        void dismissed(DialogInterface dialog) { super.onDismiss(dialog); }
    }
}
