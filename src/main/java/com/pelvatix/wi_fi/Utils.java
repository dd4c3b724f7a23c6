/*
 * Turns Wi-Fi on through the system WifiManager and renders a byte count as MB or GB with two
 * decimals, or as a whole percent of a cap.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.text.NumberFormat;

/**
 * Wi-Fi switch and usage formatting for the main tab.
 */
public final class Utils {

	public static void enableWifi(Context context) {
		((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(true);
	}

	/**
	 * Formats bytes in the unit chosen on the usage graphic: "MB", "%" (of cap, 0% without a cap)
	 * or, for anything else, "GB". 1 MB is 1024 * 1024 bytes.
	 */
	public static String formatUsage(long bytes, String unit, long cap) {
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		if (unit != null && unit.contains("%")) {
			// The percent is rounded to a whole number, e.g. 536870912 bytes of a 2147483648-byte
			// cap gives 25%; a zero or negative cap gives 0%.
			return (cap > 0 ? Math.round((double) bytes * 100 / cap) : 0) + "%";
		}
		// A null unit, or one naming neither % nor MB, falls through to GB, e.g. 1610612736 bytes
		// gives 1.50 GB in the locale's digit style.
		if (unit != null && unit.contains("MB")) {
			return formatter.format(bytes / 1024d / 1024d) + " MB";
		}
		return formatter.format(bytes / 1024d / 1024d / 1024d) + " GB";
	}
}
