package com.pelvatix.wi_fi.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

/**
 * Ends an enterprise registration (REG_COMPLETE): the dashboard on success, else an alert that
 * the account could not be verified. The login registers it on each press, so it unregisters
 * itself.
 */
final class EnterpriseRegistrationReceiver extends BroadcastReceiver {
	final EnterpriseRegistrationActivity activity;

	EnterpriseRegistrationReceiver(EnterpriseRegistrationActivity activity) {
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
			new AlertDialog.Builder(activity)
					.setMessage("We are unable to verify your account at this time.  Please try again later.")
					.setTitle("Hotspot Connect").setIcon(R.drawable.icon).setCancelable(false)
					.setPositiveButton("OK", null).show();
		}
	}
}
