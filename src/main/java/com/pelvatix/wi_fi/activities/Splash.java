/*
 * Entry screen that checks Google Play Services. If the services are available, it initializes
 * AppContext with the application context, shows the splash layout and starts SplashStartupThread.
 * If they are not, it shows a toast and finishes.
 */
package com.pelvatix.wi_fi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;

/**
 * Splash screen that checks for Google Play Services before startup.
 */
public class Splash extends Activity {
	static String logTag = "SplashActivity";

	@Override
	protected void onCreate(Bundle bundle) {
		try {
			super.onCreate(bundle);
			// The no-title feature has to be requested before setContentView, which is called at
			// the end of onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			AppContext.getLogger().log(logTag,
					LogLevel.Verbose, "Activity created.");

			// check for google play services
			boolean googleAvailable = false;
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			// A user-recoverable status shows the library's error dialog but leaves
			// googleAvailable false, so the branch below finishes the activity in that case too.
			if (status != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(status)) {

					GooglePlayServicesUtil.a(status, this).show();
				} else {
					Toast.makeText(this,
							"Google Play Services must be installed or upgraded.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				googleAvailable = true;
			}

			if (!googleAvailable) {
				Toast.makeText(this,
						"Google Play Services are not running or need updating.",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			} else {
				AppContext
						.initialize(this.getApplicationContext());
			}
		} catch (Exception ex) {
			// An exception here is only logged, and execution continues to show the layout and
			// start the startup thread.
			AppContext.getLogger().logException(logTag,
					LogLevel.Error, "onCreate", ex);
		}

		setContentView(R.layout.splash);
		new SplashStartupThread(this).start();
	}
}
