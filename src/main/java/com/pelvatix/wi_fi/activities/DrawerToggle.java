package com.pelvatix.wi_fi.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/**
 * Passes the activity and drawer to the superclass. b() and c() are overridden to do nothing.
 */
final class DrawerToggle extends android.support.v4.app.a_2 {
    final HotspotsFragment fragment;

    DrawerToggle(final HotspotsFragment fragment, final Activity activity,
            final DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        this.fragment = fragment;
    }

    @Override
    public final void b() {

    }

    @Override
    public final void c() {

    }
}
