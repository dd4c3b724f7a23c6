package com.pelvatix.wi_fi.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final HotspotsFragment fragment;

    MarkerClickListener(final HotspotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {

        // Tapping the selected marker again only hides its info window and clears the selection.
        // Any other tap hides the old marker's window and shows the new one's. Always returns true.
        if (HotspotsFragment.selectedMarker != null) {

            HotspotsFragment.selectedMarker.hideInfoWindow();

            if (HotspotsFragment.selectedMarker.equals(marker)) {
                HotspotsFragment.selectedMarker = null;
                return true;
            }
        }

        marker.showInfoWindow();
        HotspotsFragment.selectedMarker = marker;
        
        return true;
    }
}
