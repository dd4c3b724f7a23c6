/*
 * Closes the alert with dismiss, so no cancel listener runs and the carrier selection screen stays
 * open for another attempt.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

/**
 * OK of the carrier selection screen's alerts: closes the alert, leaving the screen for another
 * try.
 */
final class CarrierSelectFailCancelListener implements DialogInterface.OnClickListener {
	final CarrierSelectionActivity activity;

	CarrierSelectFailCancelListener(CarrierSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
