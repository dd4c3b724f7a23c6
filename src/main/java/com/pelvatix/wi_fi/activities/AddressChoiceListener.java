/*
 * Turns the row tapped in the address-choice dialog into a Location with that address's
 * coordinates and passes it to the fragment's onLocationChanged.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;

import java.util.List;

final class AddressChoiceListener implements DialogInterface.OnClickListener {
    final HotspotsFragment fragment;
    private final List addresses;

    AddressChoiceListener(final HotspotsFragment fragment, final List addresses) {
        this.fragment = fragment;
        this.addresses = addresses;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // which is the tapped row's index, and the rows were built from this same list in order,
        // so it selects the matching Address.
        final Address a = (Address) this.addresses.get(which);

        final Location location = new Location("LocationFromAddress");
        location.setLatitude(a.getLatitude());
        location.setLongitude(a.getLongitude());

        this.fragment.onLocationChanged(location);
    }
}
