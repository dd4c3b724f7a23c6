/*
 * Starts the system Wi-Fi settings screen on top of the download activity, which stays open, so
 * pressing back returns to the download.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's Wi-Fi settings, so that the download can go on over Wi-Fi.
 */
final class WifiSettingsClickListener implements View.OnClickListener {
	private final HotspotsDownloadActivity activity;

	WifiSettingsClickListener(HotspotsDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
