/*
 * Handles the decline button of the terms dialog with cancel, which, unlike dismiss, also runs any
 * cancel listener set on the dialog.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

/**
 * NO on the terms of service: closes the terms without registering.
 */
final class CarrierSelectCancelListener implements DialogInterface.OnClickListener {
	final CarrierSelectionActivity activity;

	CarrierSelectCancelListener(CarrierSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
