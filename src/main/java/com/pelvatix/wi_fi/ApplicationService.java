package com.pelvatix.wi_fi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that the dashboard's buttons start with an IntentActions action. Its
 * work (connect, disconnect, sessions) is not filled in yet: it only logs what it is asked.
 */
public class ApplicationService extends Service {
	public static String TAG = "ApplicationService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppContext.getLogger().log(TAG, LogLevel.Debug,
				"Started with " + (intent == null ? null : intent.getAction()));
		if (intent != null && IntentActions.initializeService.equals(intent.getAction())) {
			new DatabaseExtractThread(this).start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
