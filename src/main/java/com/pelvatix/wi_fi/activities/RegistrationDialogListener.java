/*
 * Closes the registration notice that `ConnectClickListener` shows; its only action is to dismiss
 * the dialog when OK is pressed.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

final class RegistrationDialogListener implements
	DialogInterface.OnClickListener {
    final ConnectClickListener connectClickListener;

    RegistrationDialogListener(
	    ConnectClickListener connectClickListener) {
	this.connectClickListener = connectClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }    
}
