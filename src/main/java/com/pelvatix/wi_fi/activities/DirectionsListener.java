/*
 * Opens Google Maps directions from the device's last known location to the marker whose info
 * window is open, when the directions button is released.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.wi_fi.PressFeedbackListener;

final class DirectionsListener extends PressFeedbackListener {
    final MarkerInfoAdapter markerInfo;
    private final TextView locationText;

    DirectionsListener(final MarkerInfoAdapter markerInfo,
            final View button, final Drawable normalBackground,
            final Drawable pressedBackground, final TextView textView) {
        super(button, normalBackground, pressedBackground);

        this.markerInfo = markerInfo;
        this.locationText = textView;
    }

    @Override
    protected final void onPressReleased() {

        // Strips the LatLng.toString() wrapper, so "lat/lng: (48.85,2.35)" becomes "48.85,2.35"
        // for daddr.
        final String hotDestination = ((String) this.locationText.getText())
                .replace("lat/lng: (", "").replace(")", "");
        
        // lastLocation must be non-null here; MarkerInfoAdapter hides this button while it is
        // null.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://maps.google.com/maps?" + "saddr="
                + HotspotsFragment.lastLocation.getLatitude() + "," + HotspotsFragment.lastLocation.getLongitude()
                + "&daddr=" + hotDestination));
        
        // An ACTION_VIEW intent for the http URL lets the system choose the maps app or browser
        // that opens it.
        this.markerInfo.fragment.startActivity(intent);
    }
}
