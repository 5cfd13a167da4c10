/*
 * Lets a fragment subclass pick its layout by id before the view is built; onCreateView inflates
 * it without attaching it, and findViewById searches that view.
 */
package istat.android.freedev.pagers.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment whose view is inflated from the layout given to setContentView, usually in onCreate.
 */
public abstract class Page extends Fragment {
    protected int contentViewRes;

    public void setContentView(int layoutRes) {
        this.contentViewRes = layoutRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero gives no view at all.
        return contentViewRes == 0 ? null : inflater.inflate(contentViewRes, container, false);
    }

    public View findViewById(int id) {
        View root = getView();
        // Returns null before the view exists or after it is destroyed.
        return root == null ? null : root.findViewById(id);
    }
}
