/*
 * Closes whichever dialog was clicked and does nothing else; the button index is ignored, so it
 * can serve any of the alert's buttons.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

/**
 * OK of the "unable to verify your account" alert: closes it, leaving the login for another try.
 */
final class FiOSAlertDismissListener implements DialogInterface.OnClickListener {
	final FiOSRegistrationActivity activity;

	FiOSAlertDismissListener(FiOSRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
