// Stand-in for Google Play services' availability check (a host program that can't run here).
// It reports the services present; the other members are the ones Splash calls, with the
// callers' names (a = the error dialog).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here, whereas the library checks the Play services installed on the
		// device.
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int status) {
		return status != ConnectionResult.SUCCESS;
	}

	public static Dialog a(int status, Activity activity) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (status " + status + ").").create();
	}
}
