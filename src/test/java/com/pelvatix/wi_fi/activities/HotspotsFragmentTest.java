/*
 * Exercises HotspotsFragment against a small hotspot table written to disk before the fragment is
 * attached, through its map, drawer list, city search and search suggestions. setUp creates the
 * table with five rows, makes AsyncTask work run inline, attaches the fragment to a bare Activity
 * and drains the main looper. Each test first answers the mobile-data dialog: POSITIVE leads to
 * the map, where results are read from fragment.googleMap's circles, markers and
 * infoWindowAdapter. NEGATIVE leads to the list under R.id.listview, read through its cursor
 * adapter. Suggestions are fetched from the provider's content URI, and their intent query is fed
 * back to runQuery.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.R;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HotspotsFragmentTest {
    /**
     * The text a user has typed is appended to this URI with withAppendedPath, so "Par" asks for
     * suggestions for that prefix.
     */
    private static final Uri SUGGEST = Uri.parse("content://com.pelvatix.wi_fi.search_suggestion_provider/search_suggest_query/");
    private Activity activity;
    private HotspotsFragment fragment;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.initialize(app);
        // drawerRowTapDropsAMarker adds a row to this same file and expects it on the map, so the
        // fragment reads its hotspots from this name under the app's database path.
        File file = app.getDatabasePath("Hotspots.sqlite");
        // openOrCreateDatabase does not create missing directories, and the databases directory of
        // a fresh application may not exist yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The INSERT below fills columns by position, so this column order must match each row;
        // the ninth column, GeocodeLocationType, is always 1.
        db.execSQL("CREATE TABLE Hotspots (ISPID INTEGER, Latitude REAL, Longitude REAL,"
                + " NetworkName_SSID TEXT, VenueName TEXT, CityName TEXT, RegionName TEXT,"
                + " ISO3CountryCode TEXT, GeocodeLocationType INTEGER)");
        // Rows 1 and 2 differ only by 0.1 degrees of latitude (about 11 km), so a map centred on
        // row 1 shows only CafeNet. Row 3 is a third "Paris", with USA as its country code. Row
        // 5's city contains an apostrophe.
        Object[][] rows = {
            {1, 48.8566, 2.3522, "CafeNet", "Cafe", "Paris", "Ile-de-France", "FRA"},
            {2, 48.9566, 2.3522, "GareNet", "Gare", "Paris", "Ile-de-France", "FRA"},
            {3, 33.6609, -95.5555, "TexNet", "Diner", "Paris", "Texas", "USA"},
            {4, 48.2082, 16.3738, "WienNet", "Hotel", "Vienna", "Wien", "AUT"},
            {5, 42.3498, 13.3995, "AquilaNet", "Bar", "L'Aquila", "Abruzzo", "ITA"}};
        for (Object[] row : rows) {
            // The values are bound to ? placeholders, so "L'Aquila" needs no quoting.
            db.execSQL("INSERT INTO Hotspots VALUES (?,?,?,?,?,?,?,?,1)", row);
        }
        db.close();
        // AsyncTask background work runs on the calling thread, so a query finishes inside the
        // call. Only the results it posts wait for the next looper idle, and
        // nextCitySearchReplacesTheList depends on that split.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(Activity.class);
        fragment = new HotspotsFragment();
        // commitNow attaches the fragment synchronously, so its views and the data dialog exist
        // once the idle below has run the posted work.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Answers the mobile-data warning: Robolectric's network is mobile data, not Wi-Fi. */
    private void answerDataWarning(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work posted by the click before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the map and moves it to the first hotspot; the camera change queries what it shows. */
    private ListView showMapAtCafe() {
        // Choosing the map, then reporting CafeNet's own coordinates, moves the camera there. The
        // idle lets the query started by the camera change deliver its rows.
        answerDataWarning(DialogInterface.BUTTON_POSITIVE);
        fragment.onLocationChanged(at(48.8566, 2.3522));
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.drawerList;
    }

    @Test
    public void mapListsOnlyHotspotsInsideTheVisibleRegion() {
        ListAdapter drawer = showMapAtCafe().getAdapter();
        // GareNet lies 0.1 degrees to the north, outside the visible region, so only one row is
        // listed.
        assertEquals(1, drawer.getCount());
        assertEquals("CafeNet", text(drawer.getView(0, null, fragment.drawerList), R.id.SSID_label));
        // Zoom 14 draws circles, one per hotspot found.
        assertEquals(1, fragment.googleMap.circles.size());
        assertEquals(48.8566, fragment.googleMap.circles.get(0).center.latitude, 1e-9);
    }

    @Test
    public void drawerRowTapDropsAMarker() {
        // Flag 0 opens the existing file read-write. BistroNet, at 48.857/2.353, is close enough
        // to CafeNet to be visible in the same view.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("Hotspots.sqlite").getPath(), null, 0);
        db.execSQL("INSERT INTO Hotspots VALUES (6, 48.857, 2.353, 'BistroNet', 'Bistro', 'Paris', 'Ile-de-France', 'FRA', 1)");
        db.close();
        ListView drawer = showMapAtCafe();
        // The list draws both rows before the tap, so the shared cursor is left on the second.
        View row = drawer.getAdapter().getView(0, null, drawer);
        drawer.getAdapter().getView(1, null, drawer);
        // The tap is for position 0 while the cursor sits on row 1, so the marker must be built
        // from the tapped position.
        drawer.performItemClick(row, 0, 1);
        assertEquals(1, fragment.googleMap.markers.size());
        Marker marker = fragment.googleMap.markers.get(0);
        assertEquals("CafeNet", marker.getTitle());
        // CafeNet's longitude, not BistroNet's 2.353.
        assertEquals(2.3522, marker.getPosition().longitude, 1e-9);
    }

    /** Low memory leaves the map in map mode: a new location still moves the camera. */
    @Test
    public void mapKeepsFollowingLocationsAfterLowMemory() {
        showMapAtCafe();
        fragment.onLowMemory();
        // Vienna's coordinates: if map mode survived onLowMemory, the camera follows them.
        fragment.onLocationChanged(at(48.2082, 16.3738));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.2082, fragment.googleMap.getCameraPosition().target.latitude, 1e-9);
    }

    /**
     * A DOWN then an UP at the same point, both with time 0, makes a single tap.
     */
    private void tap(View view, Point at) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    @Test
    public void markerTapShowsThenHidesItsInfoWindow() {
        ListView drawer = showMapAtCafe();
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 1);
        Marker marker = fragment.googleMap.markers.get(0);
        // The projection turns the marker's latitude and longitude into the screen point where the
        // tap must land in rootView.
        Point at = fragment.googleMap.getProjection().toScreenLocation(marker.getPosition());
        tap(fragment.rootView, at);
        assertTrue(marker.isInfoWindowShown());
        // The same tap a second time hides the window again, so a marker tap toggles its info
        // window.
        tap(fragment.rootView, at);
        assertFalse(marker.isInfoWindowShown());
    }

    /** The host's geocoder: it finds the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class FoundAddresses {
        /**
         * Static and shared by every instance; it must be set before the query is submitted, and
         * may still be null.
         */
        static List<Address> found;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return found;
        }
    }

    @Test
    @Config(shadows = FoundAddresses.class)
    public void addressChoicesShowTheAddressLine() {
        showMapAtCafe();
        Address rivoli = new Address(Locale.FRANCE);
        rivoli.setAddressLine(0, "5 Rue de Rivoli");
        rivoli.setCountryName("France");
        // The second address has neither an address line nor a country name; only the first choice
        // is checked.
        FoundAddresses.found = List.of(rivoli, new Address(Locale.CANADA));
        fragment.queryListener.onQueryTextSubmit("Rivoli");
        // The first choice joins the address line and the country name with a newline.
        assertEquals("5 Rue de Rivoli\nFrance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
    }

    @Test
    public void copyAddressPutsTheCoordinatesOnTheClipboard() {
        showMapAtCafe();
        Marker marker = fragment.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(new com.google.android.gms.maps.model.LatLng(48.8566, 2.3522)).title("CafeNet"));
        // The info window is built from the adapter for a marker added directly, without going
        // through the drawer.
        View window = fragment.googleMap.infoWindowAdapter.getInfoWindow(marker);
        View copy = window.findViewById(R.id.copy_address);
        copy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        copy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Moves the looper clock on by 200 ms, so work posted with a delay inside that window runs
        // before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Latitude and longitude joined by a comma, with no space.
        assertEquals("48.8566,2.3522", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void citySearchListsTheCityOutsideTheUsa() {
        answerDataWarning(DialogInterface.BUTTON_NEGATIVE);
        fragment.queryListener.onQueryTextSubmit("Paris");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = fragment.rootView.findViewById(R.id.listview);
        // Three rows are named Paris, but the one with country code USA is left out, which leaves
        // the two FRA rows.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            assertEquals("FRA", row.getString(row.getColumnIndex("ISO3CountryCode")));
        }
        // The list view has no drawer toggle; tapping the search item leaves the menu to the host.
        assertFalse(shadowOf(activity).clickMenuItem(R.id.action_search));
    }

    /** The next city's search closes the listed city's cursor: the list lets go of it first. */
    @Test
    public void nextCitySearchReplacesTheList() {
        answerDataWarning(DialogInterface.BUTTON_NEGATIVE);
        fragment.queryListener.onQueryTextSubmit("Paris");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = fragment.rootView.findViewById(R.id.listview);
        // The query has run and closed the old cursor; its result waits for the main thread.
        fragment.queryListener.onQueryTextSubmit("Vienna");
        CursorAdapter shown = (CursorAdapter) list.getAdapter();
        assertTrue(shown == null || !shown.getCursor().isClosed());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the posted result is delivered, the list holds only Vienna's one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("WienNet", text(list.getAdapter().getView(0, null, list), R.id.SSID_label));
    }

    @Test
    public void suggestionWithAnApostropheListsItsCity() {
        answerDataWarning(DialogInterface.BUTTON_NEGATIVE);
        // The suggestion's suggest_intent_query value is passed to runQuery unchanged, so the
        // apostrophe has to survive both the provider and the city query.
        Cursor suggestion = activity.getContentResolver().query(Uri.withAppendedPath(SUGGEST, "L'Aq"), null, null, null, null);
        suggestion.moveToFirst();
        fragment.runQuery(suggestion.getString(suggestion.getColumnIndex("suggest_intent_query")));
        shadowOf(Looper.getMainLooper()).idle();
        Cursor row = (Cursor) ((ListView) fragment.rootView.findViewById(R.id.listview)).getAdapter().getItem(0);
        assertEquals("AquilaNet", row.getString(row.getColumnIndex("NetworkName_SSID")));
    }

    @Test
    public void suggestionsStartAtThreeLetters() {
        // Three letters are enough. The two French Paris rows come back as one suggestion, and the
        // Texas row does not appear at all.
        Cursor cursor = activity.getContentResolver().query(Uri.withAppendedPath(SUGGEST, "Par"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Paris", cursor.getString(1));
        // Column 2 joins the region and the country code with ", ".
        assertEquals("Ile-de-France, FRA", cursor.getString(2));
        // A two-letter prefix returns a null cursor, not an empty one.
        assertNull(activity.getContentResolver().query(Uri.withAppendedPath(SUGGEST, "Pa"), null, null, null, null));
    }
}
