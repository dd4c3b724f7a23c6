/*
 * On the accept button of the terms dialog, closes the dialog and shows progress. It then
 * registers the activity's two receivers with the app's local broadcast manager and starts
 * ApplicationService with the registration action.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.IntentActions;

/**
 * YES on the terms of service: shows the progress dialog, listens for the registration's progress
 * (REG_UPDATEMSG) and result (REG_COMPLETE), and asks the service to register the phone.
 */
final class CarrierRegistrationClickListener implements DialogInterface.OnClickListener {
	final CarrierSelectionActivity activity;

	CarrierRegistrationClickListener(CarrierSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showProgress();
		// Local broadcasts stay inside the app's own process.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AppContext.context);
		// The receivers are registered before the service is started, so no progress or completion
		// broadcast sent right away is missed.
		lbm.registerReceiver(activity.registrationReceiver,
				new IntentFilter("com.pelvatix.wi_fi.REG_COMPLETE"));
		lbm.registerReceiver(activity.dialogReceiver,
				new IntentFilter("com.pelvatix.wi_fi.REG_UPDATEMSG"));
		activity.startService(new Intent(AppContext.context, ApplicationService.class)
				.setAction(IntentActions.requestRegistration));
	}
}
