/*
 * Runs the slow part of a settings tap in doInBackground and the UI part in onPostExecute. Both
 * methods branch on the preference key, and the Boolean result links them.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.Preference;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.SettingsStore;

import java.io.File;

/**
 * The work of two settings, off the main thread. "WiFi_Switch" turns Wi-Fi off when it is on (or
 * turning on) and on otherwise. "Update_Hotspot" unpacks the hotspot database again from the
 * downloaded expansion file, or opens the download screen when that file is not there yet, and
 * then shows the date of the database and enables the preference again.
 */
final class PreferenceUpdateTask extends AsyncTask<String, Void, Boolean> {
	private final SettingsFragment fragment;
	private final Preference preference;

	PreferenceUpdateTask(SettingsFragment fragment, Preference preference) {
		this.fragment = fragment;
		this.preference = preference;
	}

	private boolean isWifiSwitch() {
		return "WiFi_Switch".equals(preference.getKey());
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = AppContext.context;
		if (isWifiSwitch()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int state = wifiManager.getWifiState();
			// ENABLING counts as on, so a tap during start-up turns Wi-Fi off; DISABLING and
			// UNKNOWN count as off.
			boolean on = state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
			// The result only says whether the request was accepted, and onPostExecute ignores it
			// for this key.
			return wifiManager.setWifiEnabled(!on);
		}
		String zip = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, 28));
		// False here sends the user to the download screen in onPostExecute.
		if (!new File(zip).exists()) {
			return false;
		}
		try {
			// Extracts into the directory that holds the hotspot database path; any exception also
			// returns false and so leads to the download screen.
			AppUtils.unzip(zip, context.getDatabasePath(SettingsStore.HOTSPOTS_DB).getParent());
			return true;
		} catch (Exception e) {
			AppContext.getLogger().log("PreferenceUpdateTask", LogLevel.Error, "Hotspots update", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// The Wi-Fi switch has no summary or enabled state to restore.
		if (isWifiSwitch()) {
			return;
		}
		preference.setSummary("Last updated on " + AppUtils.getLastUpdateDate());
		preference.setEnabled(true);
		// A null activity means the fragment was detached while the task ran, and then no screen
		// is opened.
		if (!done && fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), HotspotsDownloadActivity.class));
		}
	}
}
