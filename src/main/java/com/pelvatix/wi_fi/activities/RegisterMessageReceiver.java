/*
 * Copies the message text of each progress broadcast into the activity's current progress dialog.
 */
package com.pelvatix.wi_fi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the registration's progress messages (REG_UPDATEMSG, extra RegisterMessage) in the
 * carrier selection screen's progress dialog.
 */
final class RegisterMessageReceiver extends BroadcastReceiver {
	final CarrierSelectionActivity activity;

	RegisterMessageReceiver(CarrierSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive while no dialog exists are dropped; a missing extra gives a null
		// message.
		if (activity.progressDialog != null) {
			activity.progressDialog.setMessage(intent.getStringExtra("RegisterMessage"));
		}
	}
}
