/*
 * Handles the registration result for CarrierSelectionActivity. It closes the progress dialog and
 * unregisters both of the activity's receivers. On success it opens MainActivity and stores the
 * current time as the registration timestamp; on failure it shows an alert chosen from the result
 * code.
 */
package com.pelvatix.wi_fi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

final class RegistrationResultReceiver extends BroadcastReceiver {
	final CarrierSelectionActivity activity;

	RegistrationResultReceiver(CarrierSelectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing Result extra counts as a failure.
		boolean result = intent.getBooleanExtra("Result", false);
		this.activity.progressDialog.dismiss();

		LocalBroadcastManager
				.getInstance(AppContext.context).unregisterReceiver(
						this.activity.registrationReceiver);
		LocalBroadcastManager
				.getInstance(AppContext.context).unregisterReceiver(this.activity.dialogReceiver);
		if (result) {
			Intent mainIntent = new Intent(AppContext.context,
					MainActivity.class);
			this.activity.startActivity(mainIntent);
			this.activity.finish();

			// MainActivity reads this timestamp for its 30-minute notice, and
			// CarrierSelectionActivity reads it for its already-registered warning.
			SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp,
					String.valueOf(System.currentTimeMillis()), false);
		} else {
			String msg = "We are unable to verify your account at this time.  Please try again later.";
			// Code 4 uses the broadcast's own message, or a fixed text when that message is empty.
			// Code 3 uses a shorter FAQ text. Any other code, including the default 1, keeps the
			// generic message.
			int resultCode = intent.getIntExtra("ResultCode", 1);
			switch (resultCode) {
			case 4:
				msg = intent.getStringExtra("ResultMessage");
				if (msg.length() <= 0) {
					msg = "Failed to Connect to Hotspot Connect.  Please refer to the FAQ at the setting tab of the application for support.";
					break;
				}
				break;
			case 3:
				msg = "Failed to Connect to Hotspot Connect.  Please refer to the FAQ.";
				break;
			default:
				break;
			}
			this.activity.showAlert(msg);
		}
	}
}
