package com.pelvatix.wi_fi.activities;

final class MarkerClickListener implements com.google.android.gms.maps.k {
    final HotspotsFragment fragment;

    MarkerClickListener(final HotspotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean a(final com.google.android.gms.maps.model.e marker) {

        // Tapping the selected marker again only calls f() on it and clears the selection. Any
        // other tap calls f() on the old marker and e() on the new one. This always returns true.
        if (HotspotsFragment.selectedMarker != null) {

            HotspotsFragment.selectedMarker.f();

            if (HotspotsFragment.selectedMarker.equals(marker)) {
                HotspotsFragment.selectedMarker = null;
                return true;
            }
        }

        marker.e();
        HotspotsFragment.selectedMarker = marker;
        
        return true;
    }
}
