/*
 * Wraps the single ScanResult that NetworkScanner.getBestNetwork chose as the strongest known
 * network.
 */
package com.pelvatix.wi_fi;

import android.net.wifi.ScanResult;

/**
 * A known network seen in the last Wi-Fi scan.
 */
public final class NetworkCandidate {
	public final ScanResult scanResult;

	public NetworkCandidate(ScanResult scanResult) {
		this.scanResult = scanResult;
	}
}
