/*
 * Switches the hotspots screen into map mode when its dialog button is pressed. It sets the static
 * mapMode flag and replaces the container's contents with a newly built map view. If that view
 * holds a MapView, it resumes the MapView and makes it visible, then dismisses the dialog. The
 * inflater, container and saved state captured here are passed straight to createMapView.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

final class LayoutRefreshClickListener implements DialogInterface.OnClickListener
{
  private final LayoutInflater inflater;
  private final ViewGroup container;
  private final Bundle savedState;
  final HotspotsFragment owner;
  
  LayoutRefreshClickListener(HotspotsFragment owner, ViewGroup container, LayoutInflater inflater, Bundle savedState)
  {
    this.owner = owner;
    this.container = container;
    this.inflater = inflater;
    this.savedState = savedState;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Set before the view is rebuilt, so searches from here on take the map branch of
    // HotspotSearchTask.
    HotspotsFragment.mapMode = true;
    this.container.removeAllViews();
    this.owner.rootView = this.owner.createMapView(this.inflater, this.container, this.savedState);
    this.container.addView(this.owner.rootView);
    // Null when createMapView failed before finding the map view.
    if (this.owner.mapView != null)
    {
      // A MapView needs its lifecycle calls forwarded; onResume lets it start drawing.
      this.owner.mapView.onResume();
      this.owner.mapView.setVisibility(View.VISIBLE);
    }
    dialog.dismiss();
  }
}
