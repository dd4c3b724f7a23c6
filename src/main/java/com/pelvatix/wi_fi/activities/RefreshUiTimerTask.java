/*
 * Runs on the Timer's own thread and passes each tick to MainActivity.refreshUi with the activity
 * it was built with.
 */
package com.pelvatix.wi_fi.activities;

import java.util.TimerTask;

/**
 * The dashboard's minute tick.
 */
final class RefreshUiTimerTask extends TimerTask {
	final MainActivity activity;

	RefreshUiTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainActivity.refreshUi(activity);
	}
}
