/*
 * Shows hotspots near a location, either on a Google map with a side drawer or as a searchable
 * list. onCreateView builds the view once and then reuses it, building the map directly or first
 * warning about data charges; the view builders read the last known GPS location, then the network
 * one, and feed it to onLocationChanged. That method is the hub: in map mode it moves the camera,
 * otherwise it turns the location into a bounding-box WHERE clause for runQuery, which cancels any
 * previous HotspotSearchTask before starting the next. The static mapMode, lastLocation and
 * selectedMarker are shared with the listener classes, and MapView lifecycle calls are forwarded
 * only while mapMode is set.
 */
package com.pelvatix.wi_fi.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.GeoPoint;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.MapWrapperLayout;
import com.pelvatix.wi_fi.PressFeedbackListener;
import com.pelvatix.wi_fi.R;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/*======================================================================*/
/**
 * Fragment used to retrieve and display the list or map of hotspots
 */
public final class HotspotsFragment extends Fragment implements
        LocationListener, GoogleMap.InfoWindowAdapter, com.google.android.gms.maps.i,
        com.google.android.gms.maps.j {

    // *** Static Fields ************************************************//
    public static boolean mapMode;

    /**
     * Last known GPS or network location, or the default one in list mode; read by
     * DirectionsListener as the start point and by MarkerInfoAdapter to decide whether the
     * directions button shows. Being static, it outlives the view.
     */
    static Location lastLocation;
    static ArrayList<Marker> markers;
    /**
     * Marker whose info window MarkerClickListener has open, or null when none is.
     */
    static Marker selectedMarker;
    static Marker lastMarker;

    // *** Instance Fields **********************************************//
    private Location currentLocation;

    /**
     * View handed to the framework; kept between onCreateView calls so the same view is reused,
     * and null means it still has to be built.
     */
    View rootView;
    String fragmentTag;

    /**
     * Set in onCreateOptionsMenu; until then geocodeAddress's clearFocus throws, is caught, and
     * null is returned.
     */
    SearchView searchView;

    /**
     * mapView, googleMap and drawerToggle are assigned only by createMapView and stay null in list
     * mode.
     */
    MapView mapView;
    GoogleMap googleMap;
    android.support.v4.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Both listeners are replaced by MarkerInfoAdapter each time an info window is built.
     */
    PressFeedbackListener copyAddressListener;
    PressFeedbackListener directionsListener;

    ProgressDialog progressDialog;
    /**
     * Created by onLocationChanged in map mode; dismissed and cleared by b() or by an
     * onLocationChanged call that brings no new location.
     */
    private ProgressDialog refreshDialog;

    /**
     * Data state seen at the last build; in map mode a different value on the next onCreateView
     * forces a rebuild.
     */
    private boolean lastDataState;

    /**
     * drawerLayout and drawerList are set together by createMapView; onPause and onResume close
     * the drawer only when drawerLayout is set.
     */
    DrawerLayout drawerLayout;
    ListView drawerList;

    /**
     * Must be set before onLocationChanged handles a new location, since it unregisters this
     * listener through it.
     */
    private LocationManager locationManager;
    /**
     * Provider whose last known location was read most recently.
     */
    private String providerName;

    /**
     * Most recent search task; runQuery cancels it before starting another.
     */
    private HotspotSearchTask searchTask;

    /**
     * cursor and database are closed and cleared in onDestroy.
     */
    Cursor cursor;
    SQLiteDatabase database;

    //----------------------------------------------------------------------
    final SearchView.OnSuggestionListener suggestionListener = new SuggestionClickListener(
            this);

    //----------------------------------------------------------------------
    final SearchView.OnQueryTextListener queryListener = new QueryTextListener(this);

    // *** Constructors *************************************************//
    public HotspotsFragment() {
        this.rootView = null;
        this.fragmentTag = "Fragement_Hotspots";

        this.progressDialog = null;
        this.searchView = null;
        this.refreshDialog = null;

        this.lastDataState = false;

        this.cursor = null;
        this.database = null;

        // mapMode is static, so each new instance resets the flag the listener classes read.
        this.mapMode = false;
    }

    /*======================================================================*/
    /**
     * Inflates the fragment layout and sets the content view to that of the
     * inflated layout
     * 
     * @param inflater
     *            - LayoutInfalter to inflate View objects
     * @param container
     *            - ViewGroup parent for the view
     * @param savedInstanceState
     *            - Bundle containing saved data
     */
    final View createListView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // Cleared first so that a failure inside the try returns null rather than an older view.
        this.rootView = null;

        try {

            // Inflate the layout and add it as the content view
            super.onCreateView(inflater, container, savedInstanceState);
            // attachToRoot is false because the framework attaches the returned view itself.
            this.rootView = inflater.inflate(R.layout.fragment_hotspotslist,
                    container, false);

            // Needed for onCreateOptionsMenu to run, which installs the SearchView and its
            // listeners.
            setHasOptionsMenu(true);

            // Initialize the maps functionality
            com.google.android.gms.common.f.a(AppContext.context);

            // Getting LocationManager object from System Service
            // LOCATION_SERVICE
            LocationManager manager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);

            // Getting GPS status
            final boolean isGPSEnabled = manager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Getting network status
            final boolean isNetworkEnabled = manager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Stored for onLocationChanged, which calls removeUpdates on it.
            this.locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);

            // GPS is tried first when enabled; its last known location may still be null if none
            // was recorded.
            if (isGPSEnabled) {
                this.providerName = LocationManager.GPS_PROVIDER;
                lastLocation = this.locationManager
                        .getLastKnownLocation(this.providerName);
            }

            // Falls back to the network provider. Because lastLocation is static, a value left
            // from an earlier build also skips this lookup when GPS is off.
            if (lastLocation == null) {
                this.providerName = LocationManager.NETWORK_PROVIDER;
                lastLocation = this.locationManager
                        .getLastKnownLocation(this.providerName);
            }

            // With neither provider on, the user is asked about location settings instead of a
            // search being run.
            if (isGPSEnabled || isNetworkEnabled) {

                if (lastLocation != null) {

                    this.onLocationChanged(lastLocation);
                }
                else {

                    // List mode falls back to the default location so a search still runs;
                    // createMapView has no such fallback.
                    lastLocation = AppContext.getLocationProvider()
                            .getDefaultLocation();

                    this.onLocationChanged(lastLocation);
                }

            }
            else {
                this.showGpsDialog();
            }

        } catch (Exception e) {
            // Any failure is logged and rootView is returned as far as it got, possibly null.
            AppContext.getLogger().logException(this.fragmentTag, LogLevel.Error, "Unable to create list view", e);
        }

        return this.rootView;

    }

    /*======================================================================*/
    /**
     * Displays a dialog used to assist the user with choosing the correct
     * address if multiple addresses are returned from Geocoder.
     * 
     * @param addresses
     *            - List<Address>
     */
    private void showAddressChoices(final List<Address> addresses) {
        // Needs rootView for its context, so it can only run after a view has been built.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this.rootView.getContext());

        final List<String> output = new ArrayList<String>();

        // Parse each address into more user friendly string and add them to
        // the items list
        for (final Address a : addresses) {
            // Each address becomes one multi-line row: its address lines, then locality, postal
            // code and country, skipping null parts.
            final StringBuilder sb = new StringBuilder();

            // getMaxAddressLineIndex is the index of the last line, hence <=; it is -1 when there
            // are no lines, so the loop is skipped.
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                sb.append(a.getAddressLine(i)).append("\n");
            }
            if (a.getLocality() != null) {
                sb.append(a.getLocality()).append("\n");
            }
            if (a.getPostalCode() != null) {
                sb.append(a.getPostalCode()).append("\n");
            }
            if (a.getCountryName() != null) {
                sb.append(a.getCountryName());
            }

            // Rows keep the order of addresses, so AddressChoiceListener can map the tapped index
            // straight back to the list.
            output.add(sb.toString());
        }

        // Convert the items list to an array and specify the alert dialog
        // properties
        final CharSequence[] items = output.toArray(new CharSequence[output
                .size()]);
        builder.setTitle("Hotspot Finder");
        builder.setIcon(R.drawable.icon);
        builder.setItems(items, new AddressChoiceListener(this, addresses));

        // Create and show the alert dialog
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the map layout with its drawer, wires the info window adapter and marker click
     * listener, and moves to the last known location when one exists. Any exception is logged and
     * the partly built rootView is returned; onCreateView then skips setVisibility when mapView
     * was never found.
     */
    final View createMapView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        try {
            // Set before setHasOptionsMenu so onCreateOptionsMenu picks the address hint.
            this.mapMode = true;

            // Inflate the layout and add it as the content view
            super.onCreateView(inflater, container, savedInstanceState);
            this.rootView = inflater.inflate(R.layout.fragment_hotspots,
                    container, false);

            try {
                // A failure here is only printed and building continues.
                MapsInitializer.initialize(container.getContext());
            } catch (final Exception e) {
                e.printStackTrace();
            }

            setHasOptionsMenu(true);
            com.google.android.gms.common.f.a(AppContext.context);

            final ActionBar actionBar = getActivity().getActionBar();

            this.drawerLayout = (DrawerLayout) this.rootView
                    .findViewById(R.id.drawer_layout);
            this.drawerList = (ListView) this.rootView
                    .findViewById(R.id.left_drawer);
            // Drawer rows are handled by HotspotItemClickListener with this fragment.
            this.drawerList.setOnItemClickListener(new HotspotItemClickListener(this));

            this.drawerToggle = new DrawerToggle(this, getActivity(),
                    this.drawerLayout);
            // The toggle ties the action bar home button to the drawer; onOptionsItemSelected and
            // onResume use it.
            this.drawerLayout.setDrawerListener(this.drawerToggle);

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            final MapWrapperLayout wrapper = (MapWrapperLayout) this.rootView
                    .findViewById(R.id.map_relative_layout);

            // Getting LocationManager object from System Service
            // LOCATION_SERVICE
            LocationManager manager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);

            // Getting GPS status
            final boolean isGPSEnabled = manager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Getting network status
            final boolean isNetworkEnabled = manager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            this.mapView = (MapView) this.rootView.findViewById(R.id.mapView);
            // MapView needs onCreate before getMap, and its other lifecycle calls forwarded;
            // onResume, onPause, onDestroy and onLowMemory do that while mapMode is set.
            this.mapView.onCreate(savedInstanceState);
            this.googleMap = this.mapView.getMap();

            // The wrapper layout gets the map so MarkerInfoAdapter can register info windows with
            // it.
            wrapper.setMap(this.googleMap);

            // A single popup view, reused by MarkerInfoAdapter for every marker.
            final View infoView = inflater.inflate(R.layout.map_popup, null);

            this.locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);

            // Same GPS-then-network lookup as createListView.
            if (isGPSEnabled) {
                this.providerName = LocationManager.GPS_PROVIDER;
                lastLocation = this.locationManager
                        .getLastKnownLocation(this.providerName);
            }

            if (lastLocation == null) {
                this.providerName = LocationManager.NETWORK_PROVIDER;
                lastLocation = this.locationManager
                        .getLastKnownLocation(this.providerName);
            }

            // Replaces the default info window with the shared popup view.
            this.googleMap.setInfoWindowAdapter(new MarkerInfoAdapter(this, wrapper,
                    infoView));
            this.googleMap.a((com.google.android.gms.maps.j) this);
            this.googleMap.a((com.google.android.gms.maps.i) this);
            // MarkerClickListener toggles info windows and tracks selectedMarker.
            this.googleMap.setOnMarkerClickListener(new MarkerClickListener(this));

            // Without a last known location the camera is left alone; onResume retries when the
            // camera target lies near 0,0.
            if (isGPSEnabled || isNetworkEnabled) {

                if (lastLocation != null) {

                    this.onLocationChanged(lastLocation);
                }

            }
            else {
                this.showGpsDialog();
            }

        } catch (final Exception e) {
            AppContext.getLogger().logException(this.fragmentTag, LogLevel.Error, "Unable to create map view", e);
        }

        return this.rootView;

    }

    /*======================================================================*/
    /**
     * Dispatches the query to the background task that will execute the search operation.
     * 
     * @param query - String - The query to be executed against the hotspot database
     */
    final void runQuery(final String query) {

        // If a search task is already running cancel it and start a new one
        if (this.searchTask != null) {
            // A running task is cancelled, with interruption allowed, before its replacement
            // starts.
            this.searchTask.cancel(true);
        }

        // query is the condition text the callers build: the WHERE clause from onLocationChanged
        // or QueryTextListener, a suggestion's stored query, or empty from b().
        this.searchTask = new HotspotSearchTask(this, query);
        this.searchTask.execute();
    }

    /*======================================================================*/
    /**
     * Returns the region of the map that is currently visible
     */
    static VisibleRegion getVisibleRegion(final HotspotsFragment fragment) {
        // googleMap is set only by createMapView, so this needs the map view to have been built.
        return fragment.googleMap.getProjection().getVisibleRegion();
    }

    /*======================================================================*/
    /**
     * Displays a dialog used to notify the user that the GPS is turned off and
     * allows the user to enter the location settings if they want to turn it on
     */
    private void showGpsDialog() {
        // Needs rootView for its context; both callers run it after inflating.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this.rootView.getContext());

        // Cancelable, so Back closes it without a choice.
        builder.setMessage(
                "Your Device's GPS is turned off.  Would you like to turn it on now?")
                .setTitle("Hotspot Finder")
                .setIcon(R.drawable.icon).setCancelable(true)
                .setNegativeButton("NO", new CancelClickListener(this))
                .setPositiveButton("YES",
                        new LocationSettingsClickListener(this));

        final AlertDialog alert = builder.create();

        alert.show();
    }

    /*======================================================================*/
    /**
     * Creates an initializes a default progress dialog
     * 
     * @return ProgressDialog - The created dialog
     */
    public final ProgressDialog createProgressDialog(final String title,
            final String message) {
        // Returned without being shown; the caller decides when to show it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // Not cancelable, so Back and outside taps do nothing and the Cancel button, which only
        // dismisses, is the way out.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setIcon(R.drawable.icon);

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogDismissListener(this));

        return dialog;
    }

    /*======================================================================*/
    /**
     * Attempts to use Android's Geocoder to retrieve the location for a
     * specified address
     * 
     * @param address
     *            - String
     * @return Location or null if the address is invalid
     */
    public final Location geocodeAddress(final String address) {

        // Stays null unless exactly one address is found.
        Location location = null;

        // Failures such as a null searchView, a geocoder I/O error or an empty result end in the
        // empty catch and return null.
        try {

            // Clear the focus so the keyboard does not cover the map
            this.searchView.clearFocus();

            final Geocoder geocoder = new Geocoder(AppContext.context);

            // Without a geocoder service nothing is looked up and null is returned.
            if (Geocoder.isPresent()) {
                // At most 5 matches are requested.
                final List<Address> addresses = geocoder.getFromLocationName(
                        address, 5);

                // If Geocoder returned any addresses, take the first one and
                // use it's coordinates
                if (addresses != null) {
                    // With several matches the user picks one in a dialog and null is returned
                    // now; the pick later reaches onLocationChanged through AddressChoiceListener.
                    if (addresses.size() > 1) {
                        this.showAddressChoices(addresses);
                    }
                    else {
                        // A single match is used directly; an empty list makes get(0) throw, which
                        // the outer catch turns into null.
                        final Address a = addresses.get(0);

                        final double lat = a.getLatitude();
                        final double lng = a.getLongitude();

                        try {
                            // The provider string only labels the Location.
                            location = new Location("LocationFromAddress");
                            location.setLatitude(a.getLatitude());
                            location.setLongitude(a.getLongitude());
                        } catch (final Exception e) {
                        }
                    }
                }
            }

        } catch (final Exception e) {

        }
        return location;
    }

    @Override
    public final View getInfoWindow(final Marker marker) {

        // Shows a long toast with marker.getPosition() and always returns null.
        Toast.makeText(AppContext.context, "Marker Offset " + marker.getPosition().toString(), Toast.LENGTH_LONG).show();
        return null;
    }

    /**
     * Passes this fragment to the map again through the same registration call createMapView
     * makes.
     */
    @Override
    public final void a() {
        this.googleMap.a((com.google.android.gms.maps.j) this);
    }

    /**
     * Dismisses any refresh dialog and runs a search with an empty condition.
     */
    @Override
    public final void b() {
        // Exceptions here are swallowed.
        try {

            if (this.refreshDialog != null) {
                this.refreshDialog.dismiss();
                this.refreshDialog = null;
            }

            this.runQuery("");

        } catch (final Exception e) {

        }
    }

    /*======================================================================*/
    @Override
    public final void onCreateOptionsMenu(final Menu menu,
            final MenuInflater inflater) {
        // Inflate the options menu from XML
        inflater.inflate(R.menu.searchview, menu);

        // Get the SearchView and set the searchable configuration
        final SearchView searchView = (SearchView) menu.findItem(
                R.id.action_search).getActionView();
        final SearchManager searchManager = (SearchManager) AppContext.context
                .getSystemService(Context.SEARCH_SERVICE);

        // mapMode picks the hint: addresses are geocoded in map mode, cities are searched in the
        // list.
        if (this.mapMode) {
            searchView.setQueryHint("Enter an address");
        }
        else {
            searchView.setQueryHint("Enter a city to search");
        }

        // The query and suggestion listeners and the searchable configuration are attached only
        // when the search service exists.
        if (searchManager != null) {
            searchView.setOnQueryTextListener(this.queryListener);
            searchView.setOnSuggestionListener(this.suggestionListener);

            SearchableInfo searchableInfo = searchManager
                    .getSearchableInfo(getActivity().getComponentName());

            searchView.setSearchableInfo(searchableInfo);
        }

        // Kept for geocodeAddress, onPause and SuggestionClickListener.
        this.searchView = searchView;

        // Shown expanded rather than as an icon.
        this.searchView.setIconifiedByDefault(false);
    }

    /*======================================================================*/
    /**
     * Inflates the fragment layout and sets the content view to that of the
     * inflated layout
     * 
     * @param inflater
     *            - LayoutInfalter to inflate View objects
     * @param container
     *            - ViewGroup parent for the view
     * @param savedInstanceState
     *            - Bundle containing saved data
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // A build happens when no view exists yet, or in map mode when the data state changed
        // since the last build; otherwise the old view is reused.
        boolean create = false;

        if (this.rootView == null) {
            create = true;
        }
        else if (this.mapMode
                && this.lastDataState != AppUtils.getDataState()) {
            create = true;
        }

        if (create) {
            // Recorded before building so the next call compares against it.
            this.lastDataState = AppUtils.getDataState();

            // Placeholder layout. createMapView replaces it, or, behind the data-charges dialog, it
            // is the container the dialog's answer builds the map or list in.
            this.rootView = inflater.inflate(R.layout.blanklayout, container,
                    false);

            // When maps can be used the map view is built at once; otherwise the user is first
            // warned about data charges.
            if (AppUtils.canUseMaps(getActivity())) {

                this.rootView = this.createMapView(inflater, container,
                        savedInstanceState);
                // Null when createMapView failed before finding the map view.
                if (this.mapView != null) {
                    this.mapView.setVisibility(View.VISIBLE);
                }

            }
            else {

                this.rootView.findViewById(R.id.listview);

                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this.rootView.getContext());
                builder.setMessage(
                        "Warning: Mobile Data charges may apply. Would you like to continue?  If you click No you'll be able to search off-line with no Map.")
                        .setTitle("Hotspot Finder")
                        .setIcon(R.drawable.icon).setCancelable(true)
                        .setNegativeButton(
                                "NO",
                                new ViewReloadListener(this, (ViewGroup) this.rootView,
                                        inflater, savedInstanceState))
                        .setPositiveButton(
                                "YES",
                                new LayoutRefreshClickListener(this, (ViewGroup) this.rootView,
                                        inflater, savedInstanceState));

                final AlertDialog alert = builder.create();

                alert.show();

            }

        }
        else {

            // A view can have only one parent, so it is detached from the old one before being
            // returned again; attaching it while still parented would throw.
            final ViewGroup parent = (ViewGroup) this.rootView.getParent();

            if (parent != null) {
                parent.removeView(this.rootView);
            }

            super.onCreateView(inflater, container, savedInstanceState);

            // Map mode shows the up arrow again, as createMapView does on a fresh build.
            if (this.mapMode) {
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            }

        }

        return this.rootView;

    }

    /*======================================================================*/
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (this.mapMode) {

            if (this.mapView != null) {
                // Forwarded so the MapView releases its resources.
                this.mapView.onDestroy();
            }
        }

        if (this.cursor != null) {
            // cursor and database are closed and then nulled so a later onDestroy does not close
            // them twice.
            this.cursor.close();
        }

        this.cursor = null;

        if (this.database != null) {
            this.database.close();
        }

        this.database = null;

        // Static reset; QueryTextListener and SuggestionClickListener read this flag.
        this.mapMode = false;

    }

    /*======================================================================*/
    @Override
    public final void onHiddenChanged(final boolean hidden) {
        // Hiding clears mapMode and nothing here sets it back; only createMapView sets it to true.
        if (hidden) {
            this.mapMode = false;

        }
    }

    /*======================================================================*/
    @Override
    public final void onLocationChanged(final Location location) {

        // Acts only on a non-null location whose latitude or longitude differs exactly from
        // currentLocation; 48.8566 after 48.8567 counts as new, the same coordinates again do not.
        if (location != null
                && (this.currentLocation == null
                        || location.getLatitude() != this.currentLocation
                                .getLatitude()
                        || location.getLongitude() != this.currentLocation
                                .getLongitude())) {

            this.currentLocation = location;

            // Removing the listener
            this.locationManager.removeUpdates(this);

            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final LatLng currentPosition = new LatLng(latitude, longitude);

            if (this.mapMode) {
                // Reuses an existing refresh dialog rather than building another.
                if (this.refreshDialog == null) {
                    this.refreshDialog = this.createProgressDialog(
                            getActivity().getString(R.string.app_name),
                            getActivity().getString(R.string.map_refreshing));
                }

                try {
                    MapsInitializer.initialize(getActivity());
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                this.googleMap.getUiSettings().a();
                this.googleMap.c();

                // Centers on the location at zoom 14, facing north, tilted 10 degrees.
                final CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentPosition).zoom(14).bearing(0).tilt(10).build();

                // moveCamera jumps there without animation.
                this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }
            else {

                // bounds() gives two GeoPoints; the query below uses bounds[0] as the lower and
                // bounds[1] as the upper latitude and longitude.
                final GeoPoint[] bounds = GeoPoint.fromLatLng(
                        location.getLatitude(), location.getLongitude())
                        .bounds();

                // Bounds (48.8, 2.3) and (48.9, 2.4) give "WHERE latitude > 48.8 and latitude <
                // 48.9 and longitude >2.3 and longitude <  2.4 and GeocodeLocationType < 3 and
                // ISO3CountryCode <> 'USA'".
                this.runQuery("WHERE latitude > "
                        + String.valueOf(bounds[0].latitude())
                        + " and latitude <  "
                        + String.valueOf(bounds[1].latitude())
                        + " and longitude >"
                        + String.valueOf(bounds[0].longitude())
                        + " and longitude <  "
                        + String.valueOf(bounds[1].longitude())
                        + " and GeocodeLocationType < 3"
                        + " and ISO3CountryCode <> 'USA'");

            }

        }
        else {
            // A null or unchanged location, such as the null geocodeAddress returns after showing
            // the address dialog, only closes the refresh dialog.
            if (this.refreshDialog != null) {
                this.refreshDialog.dismiss();
                this.refreshDialog = null;
            }
        }

    }

    /*======================================================================*/
    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        if (this.mapMode) {

            if (this.mapView != null) {
                // Forwarded as the MapView requires.
                this.mapView.onLowMemory();
            }
        }

    }

    /*======================================================================*/
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        // drawerToggle is only set by createMapView, so the list view has none.
        return (this.drawerToggle != null && this.drawerToggle.onOptionsItemSelected(item)) ? true : super
                .onOptionsItemSelected(item);
    }

    /*======================================================================*/
    @Override
    public final void onPause() {
        super.onPause();

        // Removing the listener
        if (this.locationManager != null) {
            // Null when no view build got as far as storing the manager.
            this.locationManager.removeUpdates(this);
        }

        if (this.mapMode) {

            if (this.mapView != null) {
                // Forwarded as the MapView requires.
                this.mapView.onPause();
            }
        }

        if (this.searchView != null) {
            this.searchView.clearFocus();
        }

        if (this.drawerLayout != null) {
            // drawerList is set together with drawerLayout, so it is non-null here.
            this.drawerLayout.closeDrawer(this.drawerList);
        }

    }

    /*======================================================================*/
    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /*======================================================================*/
    @Override
    public final void onProviderDisabled(final String provider) {
    }

    /*======================================================================*/
    @Override
    public final void onProviderEnabled(final String provider) {

        this.locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);

        // Criteria to find provider
        final Criteria criteria = new Criteria();

        // Get the name of the best provider
        final String bestProvider = this.locationManager.getBestProvider(
                criteria, false);

        // Get Current Location
        final Location myLocation = this.locationManager
                .getLastKnownLocation(bestProvider);

        // Empty Criteria with enabledOnly false can name a provider with no last known location;
        // then the default location is used instead.
        if (myLocation != null) {
            Toast.makeText(getActivity(), "Selected Provider " + bestProvider,
                    Toast.LENGTH_SHORT).show();
            this.onLocationChanged(myLocation);
        }
        else {
            this.onLocationChanged(AppContext.getLocationProvider()
                    .getDefaultLocation());

            AppContext.getLogger().log("SearchFragmentTab", LogLevel.Info,
                    "ERROR - LOCATION IS NULL");
        }
    }

    /*======================================================================*/
    @Override
    public final void onResume() {
        super.onResume();
        super.onResume();

        if (this.mapMode) {

            if (this.mapView != null) {
                this.mapView.onResume();

                // The target is where the map camera currently points.
                final LatLng latlng = this.mapView.getMap().getCameraPosition().target;

                // The int casts truncate toward zero, so any target with both coordinates inside
                // (-1, 1), such as 0.7 and -0.4, counts as a map that was never positioned.
                if (latlng != null && (int) latlng.latitude == 0
                        && (int) latlng.longitude == 0) {

                    this.locationManager = (LocationManager) getActivity()
                            .getSystemService(Context.LOCATION_SERVICE);
                    // GPS is read here without checking that it is enabled; a null result falls
                    // through to the network provider.
                    this.providerName = LocationManager.GPS_PROVIDER;
                    lastLocation = this.locationManager
                            .getLastKnownLocation(this.providerName);

                    if (lastLocation == null) {
                        this.providerName = LocationManager.NETWORK_PROVIDER;
                        lastLocation = this.locationManager
                                .getLastKnownLocation(this.providerName);
                    }

                    // No default fallback, so the map stays where it is without a last known
                    // location.
                    if (lastLocation != null) {

                        this.onLocationChanged(lastLocation);
                    }
                }

            }
        }

        if (this.drawerToggle != null) {
            // Aligns the drawer indicator with the drawer's open or closed state.
            this.drawerToggle.syncState();
        }

        if (this.drawerLayout != null) {
            this.drawerLayout.closeDrawer(this.drawerList);
        }
    }

    /*======================================================================*/
    @Override
    public final void onStatusChanged(final String provider, final int status,
            final Bundle extras) {
    }

}
