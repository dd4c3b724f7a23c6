/*
 * Dialog button handler that takes HotspotsFragment out of map mode and rebuilds its container
 * around a new list view.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

final class ViewReloadListener implements DialogInterface.OnClickListener {

    /**
     * Holds the inflation arguments so the list view can be rebuilt later, on click.
     */
    ViewReloadListener(HotspotsFragment host, ViewGroup container, LayoutInflater inflater, Bundle savedState) {

        this.host = host;
        this.container = container;
        this.inflater = inflater;
        this.savedState = savedState;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        HotspotsFragment.mapMode = false;
        // Clearing first leaves the new list as the container's only child.
        container.removeAllViews();
        // Stored on the host so later uses of rootView refer to the list.
        host.rootView = host.createListView(inflater, container, savedState);
        container.addView(host.rootView);
        dialog.cancel();
    }

    final HotspotsFragment host;
    private final ViewGroup container;
    private final LayoutInflater inflater;
    private final Bundle savedState;
}
