/*
 * Chooses the next screen off the UI thread from the stored settings and the presence of the
 * database file. It then posts the start of that screen and the end of the splash to the UI
 * thread; any exception is logged and leaves the splash in place.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

/**
 * Leaves the splash for the screen the stored state calls for: registration (carrier selection)
 * while the phone is not registered, the hotspot download while the hotspot database is missing,
 * else the dashboard. A phone counts as registered once registration stored its timestamp, and a
 * carrier registration (one with a push project id) also its push registration id; when the push
 * service drops the id, the phone goes back to registration, where the timestamp gives the
 * "registered on another device" notice.
 */
final class SplashStartupThread extends Thread {
	final Splash splash;

	SplashStartupThread(Splash splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		try {
			String target;
			// && binds tighter than ||, so registration is needed when the timestamp is empty, or
			// when the push id is empty while a project id is set. Example: with the timestamp
			// set, the push id empty and the project id empty, this gives false and the check
			// moves on to the database.
			if (SettingsStore.getSetting(SettingKey.SET_RegistrationTimestamp).isEmpty()
					|| SettingsStore.getSetting(SettingKey.SET_GCMRegistrationID).isEmpty()
					&& !SettingsStore.getSetting(SettingKey.SET_GCMProjectID).isEmpty()) {
				target = "CarrierSelectionActivity";
			} else if (!splash.getDatabasePath(SettingsStore.HOTSPOTS_DB).exists()) {
				target = "HotspotsDownloadActivity";
			} else {
				target = "MainActivity";
			}
			// The class name is this class's package plus the target's simple name, so every
			// target must live in this package.
			final Intent intent = new Intent().setClassName(splash,
					SplashStartupThread.class.getPackage().getName() + "." + target);
			AppContext.getLogger().log(Splash.logTag, LogLevel.Debug, "Starting " + target);
			splash.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					splash.startActivity(intent);
					splash.finish();
				}
			});
		} catch (Exception e) {
			AppContext.getLogger().logException(Splash.logTag, LogLevel.Error, "startup", e);
		}
	}
}
