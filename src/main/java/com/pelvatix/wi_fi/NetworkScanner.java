/*
 * Filters the WifiManager's cached scan results down to the SSIDs found in the hotspot directory,
 * then reports how many there are and which one is strongest. It also reads the supplicant state
 * to tell whether an association is in progress. Every call reads the system's results again, and
 * each result costs one directory lookup.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * What the last Wi-Fi scan and the supplicant report about the hotspots the app knows
 * (SettingsStore.findNetwork).
 */
public final class NetworkScanner {

	private static WifiManager wifi() {
		return (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
	}

	/** True while the supplicant is associating or authenticating. */
	public final boolean isConnecting() {
		SupplicantState s = wifi().getConnectionInfo().getSupplicantState();
		// COMPLETED and DISCONNECTED fall outside this set, so a finished link or no link at all
		// reads as not connecting.
		return s == SupplicantState.ASSOCIATING || s == SupplicantState.ASSOCIATED
				|| s == SupplicantState.AUTHENTICATING || s == SupplicantState.FOUR_WAY_HANDSHAKE
				|| s == SupplicantState.GROUP_HANDSHAKE;
	}

	/** The strongest known network in range, or null. */
	public final NetworkCandidate getBestNetwork() {
		ScanResult best = null;
		for (ScanResult r : knownResults()) {
			// level is signal strength in dBm, where a larger (less negative) value is stronger,
			// so -60 beats -75. On a tie the result seen first is kept.
			if (best == null || r.level > best.level) {
				best = r;
			}
		}
		return best == null ? null : new NetworkCandidate(best);
	}

	/** How many known networks are in range. */
	public final int getNetworkCount() {
		return knownResults().size();
	}

	private static List<ScanResult> knownResults() {
		List<ScanResult> results = new java.util.ArrayList<ScanResult>();
		// getScanResults gives the last scan's cached list; a null list yields no candidates.
		List<ScanResult> scan = wifi().getScanResults();
		if (scan != null) {
			for (ScanResult r : scan) {
				// findNetwork returns null for an empty SSID or when the directory file is absent,
				// so hidden networks match nothing until the directory exists, and nothing matches
				// before it is unpacked.
				if (SettingsStore.findNetwork(r.SSID, NetworkType.Unknown) != null) {
					results.add(r);
				}
			}
		}
		return results;
	}
}
