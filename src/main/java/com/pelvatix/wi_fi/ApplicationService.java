/*
 * Dispatches each start intent by its action to a new thread, the shared WisprTask or
 * AuthHelper.cancel, so engine work stays off the main thread. onCreate also sets a daily inexact
 * update alarm and a daemon timer that runs PollerTask every POLL_INTERVAL; onDestroy cancels the
 * timer.
 */
package com.pelvatix.wi_fi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Timer;

/**
 * The background service that the dashboard's buttons, the notifications and the receivers start
 * with an IntentActions action. Logins and logouts run on a worker thread through AuthHelper. While
 * it runs, the poller looks for a hotspot every minute and the update alarm fires once a day.
 */
public class ApplicationService extends Service {
	public static String TAG = "ApplicationService";
	/** Logs in at the hotspot (landing-page authentication). */
	static final WisprTask wisprTask = new WisprTask();
	/** The last login or logout started. */
	static volatile Thread worker;
	/**
	 * Milliseconds: one minute, used both as the first delay and as the period.
	 */
	static final long POLL_INTERVAL = 60000;
	private Timer poller;

	/** Each start runs one login on a new worker thread. */
	static final class WisprTask {
		void start() {
			work(new Runnable() {
				public void run() {
					AuthHelper.connect(true);
				}
			});
		}
	}

	static void work(Runnable job) {
		// Only the most recent thread is kept in worker; an earlier one keeps running,
		// unreferenced here.
		worker = new Thread(job);
		worker.start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service can be created without any activity having initialized AppContext.
		if (AppContext.context == null) {
			AppContext.initialize(this);
		}
		// First fires a day after creation, then about daily; ELAPSED_REALTIME doesn't wake a
		// sleeping device.
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0,
				new Intent(this, OnAlarmReceiver.class).setAction(IntentActions.updateAlarm), PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarm);
		// A daemon timer thread doesn't keep the process alive by itself.
		poller = new Timer(true);
		poller.schedule(new PollerTask(), POLL_INTERVAL, POLL_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart may deliver a null intent; the null action then matches no branch and
		// is only logged.
		String action = intent == null ? null : intent.getAction();
		AppContext.getLogger().log(TAG, LogLevel.Debug, "Started with " + action);
		if (IntentActions.initializeService.equals(action)) {
			new DatabaseExtractThread(this).start();
		} else if (IntentActions.requestRegistration.equals(action)) {
			new RegistrationThread(this).start();
		} else if (IntentActions.smartConnect.equals(action)) {
			SettingsStore.setFlag(FlagKey.FLG_AutoConnect, true, false);
			wisprTask.start();
		} else if (IntentActions.connect.equals(action)) {
			wisprTask.start();
		} else if (IntentActions.startWisprTask.equals(action)) {
			new WisprStartThread(this).start();
		} else if (IntentActions.cancelConnection.equals(action)
				|| IntentActions.cancelWisprAuthentication.equals(action)) {
			// Runs on the calling thread; it only interrupts the thread recorded by connect.
			AuthHelper.cancel();
		} else if (IntentActions.disconnect.equals(action)) {
			work(new Runnable() {
				public void run() {
					AuthHelper.disconnect();
				}
			});
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		poller.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
