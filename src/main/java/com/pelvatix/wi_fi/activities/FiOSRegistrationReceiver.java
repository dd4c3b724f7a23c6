/*
 * Turns the registration result broadcast into the next screen. The static complete routine does
 * the cleanup and the success path for both login screens, and this receiver adds only the failure
 * alert.
 */
package com.pelvatix.wi_fi.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

/**
 * Ends a user name and password registration (REG_COMPLETE): the dashboard on success, else the
 * "unable to verify your account" alert. The login registers it on each press, so it unregisters
 * itself.
 */
final class FiOSRegistrationReceiver extends BroadcastReceiver {
	final FiOSRegistrationActivity activity;

	FiOSRegistrationReceiver(FiOSRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!complete(activity, activity.progressDialog, this, intent)) {
			FiOSRegistrationActivity.showVerifyFailedAlert(activity);
		}
	}

	/**
	 * Ends a login screen's registration: unregisters the receiver and closes the dialog; on success
	 * stores the time and opens the dashboard. Returns the result.
	 */
	static boolean complete(Activity activity, ProgressDialog dialog, BroadcastReceiver receiver, Intent intent) {
		// Unregistering first means a second result broadcast cannot run this again;
		// LocalBroadcastManager keeps one instance per process, so the app context reaches the one
		// the receiver was registered on.
		LocalBroadcastManager.getInstance(AppContext.context).unregisterReceiver(receiver);
		if (dialog != null) {
			dialog.dismiss();
		}
		// An absent Result extra counts as failure.
		boolean result = intent.getBooleanExtra("Result", false);
		if (result) {
			// SplashStartupThread takes a non-empty timestamp as meaning the phone is registered.
			SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp,
					String.valueOf(System.currentTimeMillis()), false);
			activity.startActivity(new Intent(AppContext.context, MainActivity.class));
			// Finishing takes the login screen off the back stack.
			activity.finish();
		}
		return result;
	}
}
