/*
 * Handles the configuration-update alarm. It makes sure AppContext is initialized, then hands the
 * work to a ConfigUpdateThread so that onReceive returns at once.
 */
package com.pelvatix.wi_fi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the configuration update alarm that ApplicationService sets, and runs the update on
 * its own thread.
 */
public class OnAlarmReceiver extends BroadcastReceiver {
	static String TAG = "OnAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm can fire in a fresh process where nothing has set AppContext.context yet.
		if (AppContext.context == null) {
			AppContext.initialize(context);
		}
		new ConfigUpdateThread(this).start();
	}
}
