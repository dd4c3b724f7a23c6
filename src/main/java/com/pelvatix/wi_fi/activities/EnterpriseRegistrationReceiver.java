/*
 * Handles the broadcast that ends an enterprise registration. It hands the result to the
 * completion routine shared with FiOSRegistrationReceiver, which unregisters this receiver, closes
 * the progress dialog and opens the dashboard on success; only a false result leads to the alert
 * here.
 */
package com.pelvatix.wi_fi.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.wi_fi.R;

/**
 * Ends an enterprise registration (REG_COMPLETE) as the user name screen does; a failure shows an
 * alert that the account could not be verified.
 */
final class EnterpriseRegistrationReceiver extends BroadcastReceiver {
	final EnterpriseRegistrationActivity activity;

	EnterpriseRegistrationReceiver(EnterpriseRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!FiOSRegistrationReceiver.complete(activity, activity.progressDialog, this, intent)) {
			// Not cancelable, so only OK closes this alert, and OK has no listener of its own.
			new AlertDialog.Builder(activity)
					.setMessage("We are unable to verify your account at this time.  Please try again later.")
					.setTitle(R.string.app_name).setIcon(R.drawable.icon).setCancelable(false)
					.setPositiveButton("OK", null).show();
		}
	}
}
