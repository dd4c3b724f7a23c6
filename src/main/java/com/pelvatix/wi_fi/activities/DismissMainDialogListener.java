/*
 * Closes the dashboard's registration notice with dismiss and leaves the dashboard as it is.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

/**
 * OK on the dashboard's registration notice: closes it.
 */
final class DismissMainDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DismissMainDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
