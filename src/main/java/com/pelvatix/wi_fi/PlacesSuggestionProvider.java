package com.pelvatix.wi_fi;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Provides search suggestions of cities outside the USA from the hotspot database.
 */
public class PlacesSuggestionProvider extends ContentProvider {

	/**
	 * Both paths below map to code 1, the only code that query and getType accept.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Order must match the row arrays built in query.
	 */
	private static final String[] COLUMNS = new String[] {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_QUERY,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
	};
	public static final Uri CONTENT_URI = Uri.parse("content://com.pelvatix.wi_fi.search_suggestion_provider/search");
	static {
		URI_MATCHER.addURI("com.pelvatix.wi_fi.search_suggestion_provider", SearchManager.SUGGEST_URI_PATH_QUERY, 1);
		URI_MATCHER.addURI("com.pelvatix.wi_fi.search_suggestion_provider", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);
	}

    // Logging Tag
    private String tag = "PlacesSuggestionProvider";

	@Override
	public boolean onCreate() {
		// Nothing to prepare here; the database is opened and closed on each query.
		return true;
	}

	@Override
	public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 1:
                	// Content Provider is simple search suggestion provider for hotspots
                    return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
	    }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;
		String userQuery;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                userQuery = uri.getLastPathSegment().toLowerCase();
                // Only three or more characters are searched. Shorter text, or an unmatched URI,
                // returns a null cursor rather than an empty one.
                if (userQuery.length() > 2) {
                    // Request data from the database
                    List<CityRecord> searchResults;
                    searchResults = this.queryCities(userQuery);
                    // Convert results from database query into a form that works with the search framework
                    if (searchResults != null) {
                        // Make sure the resulting cursor contains the columns that will be used
                        cursor = new MatrixCursor(COLUMNS, 1);
                        // _ID is the row's 0-based position in the results.
                        int idx = 0;
                        for (CityRecord place : searchResults) {
                        	// Second suggestion line, e.g. "Ontario, CAN".
                        	String locText = place.region + ", " + place.countryCode;
                        	String filters;
                        	// Filter clause identifying this result
                        	filters = 
                        		"where CityName='" + place.city.replace("'", "''") + "' and RegionName='" + String.valueOf(place.region).replace("'", "''") + "'" +
                        		" " +
                        		" and ISO3CountryCode='" + place.countryCode + "'";
                        	// Add the result as a row of the cursor
                            cursor.addRow(new String[] {
                                    String.valueOf(idx++),
                                    place.city,
                                    locText,
                                    filters,
                                    ""
                            });
                        }
                    }
                }
                break;
            default:
            	break;
        }
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

    /**
     * Queries the database to find a list of cities matching a given search string
     */
    private List<CityRecord> queryCities(String searchStr) {
    	String queryText = null;
        List<CityRecord> results = new ArrayList<CityRecord>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Any failure returns the rows read so far, so the result may be empty but is never null.
        try {
            db = SQLiteDatabase.openOrCreateDatabase(AppContext.context.getDatabasePath(SettingsStore.HOTSPOTS_DB), "", null);
            // Query for results using the provided text as a filter
            CityRecord result;
            // USA rows are left out. Grouping merges duplicate hotspot rows into one per city,
            // region and country.
            queryText = "SELECT  CityName, ISO3CountryCode, RegionName from hotspots WHERE CityName like ? and ISO3CountryCode <> 'USA' " +
            							" group by CityName, ISO3CountryCode, RegionName Order By ISO3CountryCode";
            // Prefix match: "par" matches every city name starting with "par".
            cursor = db.rawQuery(queryText, new String[] { searchStr + "%" });
            while (cursor.moveToNext()) {
                // A row that fails to read is logged and skipped, and the loop goes on.
                try {
                    result = new CityRecord();
                    result.city = cursor.getString(cursor.getColumnIndex("CityName"));
                    result.countryCode = cursor.getString(cursor.getColumnIndex("ISO3CountryCode"));
                    result.region = cursor.getString(cursor.getColumnIndex("RegionName"));
                    // Store the new result in the list of cities
                    results.add(result);
                } catch (Exception ex) {
                    AppContext.getLogger().log(tag, LogLevel.Warn, "Problem parsing city records from database.", ex);
                }
            }
        } catch (Exception ex) {
        	// Only logged when debugging is enabled
            if (AppContext.isDebugEnabled()) {
            	AppContext.getLogger().log(tag, LogLevel.Error, "getCitySearchListByPartialName", ex);
            }
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Report back the set of cities matching the query, if any
        return results;
    }
}
