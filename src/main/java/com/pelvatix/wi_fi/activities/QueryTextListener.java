package com.pelvatix.wi_fi.activities;

import android.location.Location;
import android.widget.SearchView;

/**
 * This will be called when the user performs a query.
 */
final class QueryTextListener implements SearchView.OnQueryTextListener {
    final HotspotsFragment fragment;

    QueryTextListener(final HotspotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextChange(final String query) {

        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {

        // A null result (no match, or several matches shown in a dialog) only closes the refresh
        // dialog.
        if (HotspotsFragment.mapMode) {
            final Location location = this.fragment.geocodeAddress(query);
            this.fragment.onLocationChanged(location);
        }
        else {

            // For example, "Paris, Ile-de-France, FRA" gives "Where CityName = 'Paris' and
            // RegionName = 'Ile-de-France' and ISO3CountryCode = 'FRA'" plus the USA exclusion.
            // Input made only of commas splits to nothing and leaves just the exclusion, as the
            // WHERE clause.
            String modQuery = "";
            final String[] queryParts = query.split(",");

            // Single quotes are doubled so the input stays inside the SQL literals
            if (queryParts.length > 0) {
                modQuery = "Where CityName = '"
                        + queryParts[0].trim().replace("'", "''") + "' ";
            }

            if (queryParts.length >= 2) {
                modQuery += "and RegionName = '"
                        + queryParts[1].trim().replace("'", "''") + "' ";
            }

            if (queryParts.length >= 3) {
                modQuery += "and ISO3CountryCode = '"
                        + queryParts[2].trim().replace("'", "''") + "' ";
            }

            modQuery += (queryParts.length > 0 ? " and" : "Where") + " ISO3CountryCode <> 'USA'";

            this.fragment.runQuery(modQuery);
        }
        return true;
    }
}
