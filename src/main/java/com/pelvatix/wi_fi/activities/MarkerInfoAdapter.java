/*
 * Fills one shared popup view with the tapped marker's title, snippet and hidden coordinates and
 * returns it as the whole info window. Each call also builds fresh copy and directions listeners
 * bound to that view's buttons and stores them on the fragment. The directions button shows only
 * when a location provider is on and HotspotsFragment.lastLocation is set.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelvatix.wi_fi.MapWrapperLayout;
import com.pelvatix.wi_fi.R;

/**
 * This is a custom class the adapts the google map default info window
 */
final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
    final HotspotsFragment fragment;
    private final MapWrapperLayout mapWrapper;
    /**
     * Inflated once by createMapView and reused for every marker, so each call overwrites the
     * previous marker's text.
     */
    private final View infoView;

    MarkerInfoAdapter(final HotspotsFragment fragment,
            final MapWrapperLayout wrapper, final View infoView) {
        this.fragment = fragment;
        this.mapWrapper = wrapper;
        this.infoView = infoView;
    }

    @Override
    public final View getInfoWindow(final Marker marker) {

        // Passes the marker and view to the wrapper layout before they are filled.
        this.mapWrapper.setInfoWindow(marker, this.infoView);

        final String title = marker.getTitle();
        final TextView nameText = (TextView) this.infoView
                .findViewById(R.id.textview_name);

        if (title != null) {
            // Spannable string allows us to edit the formatting of the text.
            final SpannableString titleText = new SpannableString(title);
            // Black is applied across the whole title, from index 0 to its length.
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);
            nameText.setText(titleText);
        }
        else {
            // Cleared so a marker without a title does not show the previous marker's name.
            nameText.setText("");
        }

        final TextView locationText = (TextView) this.infoView
                .findViewById(R.id.textview_latlon);
        locationText.setText(marker.getPosition().toString());
        // Hidden from the user but still read: the copy and directions listeners parse the
        // coordinates from this text.
        locationText.setVisibility(View.GONE);

        // Getting LocationManager object from System Service
        // LOCATION_SERVICE
        final LocationManager manager = (LocationManager) this.fragment
                .getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Getting GPS status
        final boolean isGPSEnabled = manager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Getting network status
        final boolean isNetworkEnabled = manager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        final Button copyButton = (Button) this.infoView
                .findViewById(R.id.copy_address);
        // New listeners replace the previous ones on each call; the fragment fields hold the
        // current pair.
        this.fragment.copyAddressListener = new CopyAddressListener(this,
                copyButton,
                this.fragment.getResources()
                        .getDrawable(R.color.vpi__background_holo_light),
                this.fragment.getResources()
                        .getDrawable(R.color.vpi__background_holo_dark),
                locationText);
        copyButton.setOnTouchListener(this.fragment.copyAddressListener);

        final Button directionsButton = (Button) this.infoView
                .findViewById(R.id.get_directions);
        this.fragment.directionsListener = new DirectionsListener(this,
                directionsButton,
                this.fragment.getResources()
                        .getDrawable(R.color.vpi__background_holo_light),
                this.fragment.getResources()
                        .getDrawable(R.color.vpi__background_holo_dark), locationText);
        directionsButton.setOnTouchListener(this.fragment.directionsListener);                

        // Directions need a start point, so the button shows only when a provider is enabled and a
        // last location exists; DirectionsListener reads lastLocation without a null check.
        if (isGPSEnabled || isNetworkEnabled){
            
            if(HotspotsFragment.lastLocation != null){
                directionsButton.setVisibility(View.VISIBLE);                
            }
            else{
                directionsButton.setVisibility(View.GONE);
            }
        }
        else {
            directionsButton.setVisibility(View.GONE);
        }

        final TextView localityText = (TextView) this.infoView
                .findViewById(R.id.textview_location);
        // The snippet fills the locality line; a null snippet leaves it empty.
        localityText.setText(marker.getSnippet());

        // A non-null view from getInfoWindow makes the map use it as the entire window instead of
        // the default frame.
        return this.infoView;

    }

}
