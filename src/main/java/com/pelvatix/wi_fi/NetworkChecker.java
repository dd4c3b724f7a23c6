/*
 * Checks the active network through ConnectivityManager and can require it to be Wi-Fi.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone can reach the network.
 */
final class NetworkChecker {
	/**
	 * True when a network is connected; with anyNetwork false only Wi-Fi counts.
	 */
	static boolean hasConnection(boolean anyNetwork) {
		ConnectivityManager cm = (ConnectivityManager) AppContext.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives false. A connected mobile network
		// gives true only when anyNetwork is set.
		return info != null && info.isConnected()
				&& (anyNetwork || info.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
