/*
 * Supplies a fallback location from the system's cached last fix, without requesting a new fix.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * The location used when the GPS and network providers have no fix of their own.
 */
public final class LocationHelper {

	/** The last fix of the best provider, enabled or not; null when there is none. */
	public Location getDefaultLocation() {
		LocationManager manager = (LocationManager) AppContext.context.getSystemService(Context.LOCATION_SERVICE);
		// Passing false lets getBestProvider choose a disabled provider too, which may still hold
		// an older cached fix. The empty Criteria sets no requirement on the choice.
		String provider = manager.getBestProvider(new Criteria(), false);
		return provider == null ? null : manager.getLastKnownLocation(provider);
	}
}
