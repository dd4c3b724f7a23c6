/*
 * Handles a tap on a hotspot row in the map drawer. It reads the SSID and coordinates back from
 * the row's text views and puts a single highlighted marker on the map at that spot. It then shows
 * the SSID in a toast and closes the drawer. The marker's title and venue snippet come from the
 * fragment's shared cursor, which HotspotSearchTask fills and binds to this drawer list.
 */
package com.pelvatix.wi_fi.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.R;

final class HotspotItemClickListener implements AdapterView.OnItemClickListener
{
  final HotspotsFragment owner;
  
  HotspotItemClickListener(HotspotsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    String ssid = ((TextView)view.findViewById(R.id.SSID_label)).getText().toString();
    String latitude = ((TextView)view.findViewById(R.id.hotspotitem_latitude)).getText().toString();
    String longitude = ((TextView)view.findViewById(R.id.hotspotitem_longitude)).getText().toString();
    // The coordinates are parsed from the displayed text, so a row showing "51.5" and "-0.12"
    // becomes LatLng(51.5, -0.12).
    LatLng location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    // Only one tapped-row marker is kept. The previous one, held statically on HotspotsFragment,
    // is removed before the new one is stored.
    if (HotspotsFragment.lastMarker != null) {
      HotspotsFragment.lastMarker.remove();
    }
    // Title and snippet come from the shared cursor's row at the tapped position.
    this.owner.cursor.moveToPosition(position);
    HotspotsFragment.lastMarker = this.owner.googleMap.addMarker(new MarkerOptions().position(location).title(this.owner.cursor.getString(this.owner.cursor.getColumnIndex("NetworkName_SSID"))).snippet(this.owner.cursor.getString(this.owner.cursor.getColumnIndex("VenueName"))));
    Toast.makeText(AppContext.context, ssid, Toast.LENGTH_LONG).show();
    this.owner.drawerLayout.closeDrawer(this.owner.drawerList);
  }
}
