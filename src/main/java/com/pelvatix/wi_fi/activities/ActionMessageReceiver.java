/*
 * Broadcast receiver that redraws its MainActivity's dashboard on every broadcast it gets.
 */
package com.pelvatix.wi_fi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the dashboard on IntentActions.refreshUi and uiMessage.
 */
final class ActionMessageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	ActionMessageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent's action is not checked, so the filter the receiver is registered with
		// decides which broadcasts cause a refresh.
		MainActivity.refreshUi(activity);
	}
}
