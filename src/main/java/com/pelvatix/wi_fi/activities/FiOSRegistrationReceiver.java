package com.pelvatix.wi_fi.activities;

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
		LocalBroadcastManager.getInstance(AppContext.context).unregisterReceiver(this);
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (intent.getBooleanExtra("Result", false)) {
			SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp,
					String.valueOf(System.currentTimeMillis()), false);
			activity.startActivity(new Intent(AppContext.context, MainActivity.class));
			activity.finish();
		} else {
			FiOSRegistrationActivity.showVerifyFailedAlert(activity);
		}
	}
}
