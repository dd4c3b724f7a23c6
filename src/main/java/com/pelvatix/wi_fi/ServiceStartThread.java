/*
 * Starts ApplicationService with a noAction intent and waits 1.2 seconds. It then passes the
 * caller's intent to ApplicationServiceManager.handleIntent, all on this thread, so the caller is
 * not blocked.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.content.Intent;

/**
 * Processes the intent after waiting a suitable amount of time for the service to start.
 */
final class ServiceStartThread extends Thread {
	private final Context context;
	private final Intent intent;
	final ApplicationServiceManager manager;
	
	ServiceStartThread(final ApplicationServiceManager manager, final Context context, final Intent intent) {
		this.manager = manager;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run() {
		try {
			Intent serviceIntent = new Intent(context.getApplicationContext(), ApplicationService.class);
			serviceIntent.setAction(IntentActions.noAction);
			context.startService(serviceIntent);
			// The wait does not confirm that the service started; the intent is handled after 1200
			// ms regardless. An interrupt here skips the handling and is logged at Debug.
			Thread.sleep(1200);
			ApplicationServiceManager.handleIntent(manager, context, intent);
		}
		catch (Exception ex) {
			AppContext.getLogger().log("ApplicationServiceManager", LogLevel.Debug, "onReceive - processing thread", ex);			
		}
	}
}
