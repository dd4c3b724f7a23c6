package com.pelvatix.wi_fi.activities;

import android.app.Activity;
import android.view.View;
import android.support.v4.widget.DrawerLayout;

import com.pelvatix.wi_fi.R;

/**
 * Passes the activity and drawer to the superclass. onDrawerClosed and onDrawerOpened are
 * overridden to do nothing.
 */
final class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
    final HotspotsFragment fragment;

    DrawerToggle(final HotspotsFragment fragment, final Activity activity,
            final DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close);
        this.fragment = fragment;
    }

    @Override
    public final void onDrawerClosed(final View drawerView) {

    }

    @Override
    public final void onDrawerOpened(final View drawerView) {

    }
}
