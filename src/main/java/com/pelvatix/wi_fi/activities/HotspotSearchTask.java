/*
 * Runs a hotspot query against the local Hotspots.sqlite database. In map mode the results appear
 * as markers or circles plus a drawer list; otherwise they appear as a plain list. onPreExecute
 * runs on the UI thread: it resets earlier results and builds the SQL text. doInBackground then
 * opens the database if needed, closes the previous cursor, stores a new cursor on the owning
 * fragment and moves it to the first row. onPostExecute walks that cursor to draw and bind
 * adapters. The database, cursor and progress dialog are shared with the fragment, and so are the
 * static mapMode, markers and lastMarker.
 */
package com.pelvatix.wi_fi.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

final class HotspotSearchTask extends AsyncTask
{
  /**
   * SQL tail appended after "FROM Hotspots" in list mode. An empty filter leaves query unset
   * there.
   */
  String filter;
  /**
   * True while the shared cursor sits on a valid row. moveToFirst sets it in runQuery, and
   * moveToNext updates it in the drawing loop.
   */
  boolean hasCurrentRow;
  /**
   * SQL text built in onPreExecute and run in runQuery. It starts empty.
   */
  String query;
  /**
   * runQuery skips all database work when this is false. The constructor sets it true.
   */
  boolean searchEnabled;
  final HotspotsFragment owner;
  
  public HotspotSearchTask(HotspotsFragment owner, String filter)
  {
    super();
    this.owner = owner;
    this.query = "";
    this.hasCurrentRow = false;
    this.searchEnabled = true;
    this.filter = filter;
  }
  
  /**
   * Runs on the background thread and leaves its result in owner.cursor instead of returning it;
   * it always returns null. Any exception is logged rather than thrown, so onPostExecute still
   * runs and dismisses the progress dialog.
   */
  private Boolean runQuery()
  {
    try
    {
      if (this.searchEnabled)
      {
        File databaseFile = AppContext.context.getDatabasePath("Hotspots.sqlite");
        // The database handle is opened once, then reused through the owning fragment on later
        // searches.
        if (this.owner.database == null) {
          this.owner.database = SQLiteDatabase.openOrCreateDatabase(databaseFile, "", null);
        }
        // The previous search's cursor is closed before it is replaced. onPreExecute has already
        // unbound the adapter that was reading it.
        if (this.owner.cursor != null) {
          this.owner.cursor.close();
        }
        this.owner.cursor = this.owner.database.rawQuery(this.query, null);
        // For an empty result or a cancelled task, hasCurrentRow stays false and no rows get
        // drawn.
        if ((this.owner.cursor != null) && (this.owner.cursor.getCount() > 0) && (!isCancelled()))
        {
          this.hasCurrentRow = this.owner.cursor.moveToFirst();
        }
      }
    }
    catch (Exception exception)
    {
      AppContext.getLogger().logException(this.owner.fragmentTag, LogLevel.Error, "Error Performing Search", exception);
    }
    return null;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    return runQuery();
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    try
    {
      // The map is cleared before the zoom check, so below zoom 12 the map ends up empty rather
      // than showing the previous search.
      if (HotspotsFragment.mapMode) {
        this.owner.googleMap.clear();
      }
      if ((HotspotsFragment.mapMode) && (this.owner.cursor != null) && (!isCancelled()))
      {
        // Hotspots are only drawn when zoomed in far enough
        if (this.owner.googleMap.getCameraPosition().zoom < 12.0F) {
          return;
        }
        // Drawn markers are collected in the static list, which onPreExecute clears on the next
        // run.
        HotspotsFragment.markers = new ArrayList<>();
        // Column indexes are looked up once before the row loop.
        int latitudeColumn = this.owner.cursor.getColumnIndex("Latitude");
        int longitudeColumn = this.owner.cursor.getColumnIndex("Longitude");
        int ssidColumn = this.owner.cursor.getColumnIndex("NetworkName_SSID");
        int venueColumn = this.owner.cursor.getColumnIndex("VenueName");
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.defaultMarker();
        // Continues from the row moveToFirst selected. Cancelling the task stops the loop between
        // rows.
        while ((this.hasCurrentRow) && (!isCancelled()) && (this.owner.cursor != null))
        {
          LatLng location = new LatLng(this.owner.cursor.getDouble(latitudeColumn), this.owner.cursor.getDouble(longitudeColumn));
          // Markers at close zoom, circles otherwise
          if (this.owner.googleMap.getCameraPosition().zoom > 15.0F)
          {
            Marker marker = this.owner.googleMap.addMarker(new MarkerOptions().position(location).title(this.owner.cursor.getString(ssidColumn)).snippet(this.owner.cursor.getString(venueColumn)).icon(markerIcon));
            HotspotsFragment.markers.add(marker);
          }
          else
          {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.d();
            circleOptions.c();
            circleOptions.center(location);
            circleOptions.b();
            circleOptions.e();
            this.owner.googleMap.addCircle(circleOptions);
          }
          this.hasCurrentRow = this.owner.cursor.moveToNext();
        }
        if ((this.owner.cursor != null) && (!isCancelled()))
        {
          // The same cursor is then bound to the drawer list. Its SSID, venue and coordinate
          // columns fill the row views that HotspotItemClickListener reads back on a tap.
          android.support.v4.widget.SimpleCursorAdapter adapter = new android.support.v4.widget.SimpleCursorAdapter(AppContext.context, R.layout.hotspot_item, this.owner.cursor, new String[] { "NetworkName_SSID", "VenueName", "Latitude", "Longitude" }, new int[] { R.id.SSID_label, R.id.Venue_Name, R.id.hotspotitem_latitude, R.id.hotspotitem_longitude }, 0);
          this.owner.drawerList.setAdapter(adapter);
          adapter.notifyDataSetChanged();
        }
      }
      else if ((this.owner.cursor != null) && (!isCancelled()))
      {
        // List mode binds only the SSID and venue columns to the main list view.
        ListView listView = (ListView)this.owner.rootView.findViewById(R.id.listview);
        StringBuilder columnList = new StringBuilder();
        String[] columnNames = this.owner.cursor.getColumnNames();
        int columnCount = columnNames.length;
        for (int index = 0; index < columnCount; index++) {
          columnList.append(columnNames[index]);
        }
        columnList.toString();
        if ((this.owner.cursor != null) && (!isCancelled()))
        {
          android.support.v4.widget.SimpleCursorAdapter adapter = new android.support.v4.widget.SimpleCursorAdapter(AppContext.context, R.layout.hotspot_item, this.owner.cursor, new String[] { "NetworkName_SSID", "VenueName" }, new int[] { R.id.SSID_label, R.id.Venue_Name }, 0);
          listView.setAdapter(adapter);
          adapter.notifyDataSetChanged();
        }
        // An empty result hides the list; otherwise it is shown.
        if (listView.getCount() == 0) {
          listView.setVisibility(View.GONE);
        } else {
          listView.setVisibility(View.VISIBLE);
        }
      }
    }
    catch (Exception exception)
    {
      AppContext.getLogger().logException(this.owner.fragmentTag, LogLevel.Error, "Unable to add markers", exception);
    }
    // The progress dialog is dismissed and cleared whether or not drawing failed, so the next
    // list-mode run creates a fresh one.
    if (this.owner.progressDialog != null) {
      this.owner.progressDialog.dismiss();
    }
    this.owner.progressDialog = null;
  }
  
  @Override
  protected final void onPreExecute()
  {
    try
    {
      if (HotspotsFragment.mapMode)
      {
        // The drawer adapter, tapped-row marker and marker list are reset before querying so
        // earlier results are not kept. The map shapes themselves are cleared in onPostExecute.
        this.owner.drawerList.setAdapter(null);
        HotspotsFragment.lastMarker = null;
        if (HotspotsFragment.markers != null)
        {
          HotspotsFragment.markers.clear();
          HotspotsFragment.markers = null;
        }
        // Below zoom 12 no query is built here, which matches the zoom check in onPostExecute that
        // skips drawing.
        if (!(this.owner.googleMap.getCameraPosition().zoom < 12.0F))
        {
          // Query only the hotspots inside the visible map bounds
          VisibleRegion region = HotspotsFragment.getVisibleRegion(this.owner);
          double maxLatitude;
          double minLatitude;
          // Min and max are ordered from the two corners. For example, southwest 40.1 and
          // northeast 40.3 give min 40.1 and max 40.3.
          if (region.latLngBounds.northeast.latitude > region.latLngBounds.southwest.latitude)
          {
            minLatitude = region.latLngBounds.southwest.latitude;
            maxLatitude = region.latLngBounds.northeast.latitude;
          }
          else
          {
            maxLatitude = region.latLngBounds.southwest.latitude;
            minLatitude = region.latLngBounds.northeast.latitude;
          }
          double minLongitude;
          double maxLongitude;
          // Longitude is ordered the same way. With southwest 179.0 and northeast -179.0, the else
          // branch gives min -179.0 and max 179.0.
          if (region.latLngBounds.northeast.longitude > region.latLngBounds.southwest.longitude)
          {
            minLongitude = region.latLngBounds.southwest.longitude;
            maxLongitude = region.latLngBounds.northeast.longitude;
          }
          else
          {
            maxLongitude = region.latLngBounds.southwest.longitude;
            minLongitude = region.latLngBounds.northeast.longitude;
          }
          // ISPID is aliased to _id because the CursorAdapter that binds this cursor needs an _id
          // column. The bounds are exclusive on all four sides. Rows with ISO3CountryCode 'USA'
          // are left out, and GeocodeLocationType must be below 3.
          this.query = "SELECT ISPID as _id, * FROM Hotspots WHERE latitude > " + String.valueOf(minLatitude) + " and latitude <  " + String.valueOf(maxLatitude) + " and longitude > " + String.valueOf(minLongitude) + " and longitude <  " + String.valueOf(maxLongitude) + " and ISO3CountryCode <> 'USA'  and GeocodeLocationType < 3";
        }
      }
      else
      {
        // List mode reuses an existing progress dialog and shows it while the search runs.
        if (this.owner.progressDialog == null) {
          this.owner.progressDialog = this.owner.createProgressDialog(this.owner.getActivity().getString(R.string.app_name), this.owner.getActivity().getString(R.string.find_hotspots));
        }
        this.owner.progressDialog.show();
        ((ListView)this.owner.rootView.findViewById(R.id.listview)).clearChoices();
        // Unbinds the list before the background step closes and replaces the cursor.
        ((ListView)this.owner.rootView.findViewById(R.id.listview)).setAdapter(null);
        if (this.filter.length() > 0) {
          this.query = "SELECT ISPID as _id, * FROM Hotspots " + this.filter;
        }
      }
    }
    catch (Exception exception) {}
  }
}
