// Stand-in for Google Maps' Marker (Play services maps): remove, the position, title and snippet it
// was added with, and showing or hiding its info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        hideInfoWindow();
        map.markers.remove(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Shows the info window: the map asks its adapter for the window's view. */
    public void showInfoWindow() {
        infoWindowShown = true;
        if (map.infoWindowAdapter != null) {
            // The returned view is dropped and getInfoContents is never asked. Google Maps falls
            // back to getInfoContents when getInfoWindow returns null.
            map.infoWindowAdapter.getInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
