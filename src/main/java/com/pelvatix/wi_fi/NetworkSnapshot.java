/*
 * Reads the device and the current Wi-Fi link again on every call. Link state, BSSID and SSID come
 * from WifiManager; the location comes from the location helper, the device id from the install
 * guid, and the rest from build and telephony details. Nothing is cached, so two calls can
 * disagree if the link changes between them. BSSID, SSID and carrier come back as "" rather than
 * null when absent.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.location.Location;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device and its Wi-Fi link as they are now (AppContext.getSnapshot()): what a Wi-Fi session
 * is recorded with and compared against.
 */
public final class NetworkSnapshot {

	private static WifiInfo info() {
		return ((WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
	}

	/** True when the supplicant has completed the association with an access point. */
	public boolean isConnected() {
		WifiInfo info = info();
		// Only COMPLETED counts; a link that is still authenticating or handshaking is not
		// connected yet.
		return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
	}

	public String getBssid() {
		WifiInfo info = info();
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	/** The SSID without the quotes WifiInfo puts around it; "" when there is none. */
	public String getSsid() {
		WifiInfo info = info();
		// WifiInfo reports UNKNOWN_SSID when the SSID cannot be read, so that value also maps to
		// "".
		String ssid = info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)
				? "" : info.getSSID();
		// Quotes are stripped only when both ends have one and the string is longer than one
		// character: "\"Cafe\"" becomes "Cafe", while a lone quote stays as it is.
		return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	public Location getLocation() {
		return AppContext.getLocationProvider().getDefaultLocation();
	}

	public String getDeviceId() {
		return SettingsStore.getInstallGuid();
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOsVersion() {
		return AppUtils.getOsVersion();
	}

	public String getCarrier() {
		TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a TelephonyManager the carrier is "".
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public String getAppVersion() {
		return AppUtils.getAppVersion();
	}
}
