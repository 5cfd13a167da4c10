/*
 * Sets up the home screen's toolbar, places a HomePage fragment in the content frame, and inflates
 * the home menu into the action bar.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.ui.pages.HomePage;

import h.k_2;

public class HomeActivity extends k_2 {

    HomePage homePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        final FragmentManager fm = getSupportFragmentManager();
        // A fragment found under the tag "home_page" is reused, and a new HomePage is made only
        // when the lookup gives null; either way it then replaces the content frame's fragment
        // under that tag.
        homePage = (HomePage) fm.B("home_page");

        if (homePage == null)
            homePage = new HomePage();

        final BackStackRecord fragmentTransition = new BackStackRecord(fm);

        int contentFrame = R.id.content_frame;
        if (contentFrame == 0)
            throw new IllegalArgumentException("Must use non-zero containerViewId");

        // Operation 2 replaces the fragment in the container.
        fragmentTransition.doAddOp(contentFrame, homePage, "home_page", 2);
        fragmentTransition.d(false);
        fm.x(true);
        fm.C();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

}
