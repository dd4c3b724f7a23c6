/*
 * Decides from the country the mobile network reports whether the service applies. It reads
 * through AppContext.context, so AppContext must be initialized first.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether the service is offered where the phone is: on its home (US) network, or where the
 * mobile network reports no country.
 */
public final class CountryCheck {

	/** The network country is read on each call, so refresh changes nothing. */
	public final boolean isCountrySupported(boolean refresh) {
		TelephonyManager tm = (TelephonyManager) AppContext.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getNetworkCountryIso();
		// An empty or missing country counts as supported, as it also does when there is no
		// TelephonyManager; "us" matches in any letter case.
		return iso == null || iso.isEmpty() || iso.equalsIgnoreCase("us");
	}
}
