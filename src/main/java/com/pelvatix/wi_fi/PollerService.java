/*
 * Runs each poll tick on a new PollerThread. runTask checks the Wi-Fi state, then either asks
 * ApplicationService to start a login or shows a hotspot notification.
 */
package com.pelvatix.wi_fi;

import android.content.Intent;

/**
 * Smart connect: on each tick of the service's poller, when the Wi-Fi is associated with a hotspot
 * of the directory and no session runs, it asks the service to log in (auto-connect on) or offers
 * the hotspot in a notification.
 */
final class PollerService {
	static void onTimer() {
		new PollerThread(AppContext.getAppUtils()).start();
	}

	static void runTask() {
		try {
			NetworkSnapshot snapshot = AppContext.getSnapshot();
			WifiSession session = AppContext.wisprSession();
			// Any one of these ends the tick: a login already in progress, a running session, no
			// completed Wi-Fi association, or an SSID that is not in the directory.
			if (AuthHelper.isConnecting() || (session != null && session.isActive()) || !snapshot.isConnected()
					|| SettingsStore.findNetwork(snapshot.getSsid(), NetworkType.Unknown) == null) {
				return;
			}
			// FLG_AutoConnect defaults to false, so until the user turns it on a tick only
			// notifies.
			if (SettingsStore.getFlag(FlagKey.FLG_AutoConnect)) {
				AppContext.context.startService(new Intent(AppContext.context, ApplicationService.class)
						.setAction(IntentActions.startWisprTask));
			} else {
				NotificationHelper.showAvailableHotspot(snapshot.getSsid());
			}
		} catch (Exception ex) {
			// Any error in a tick is logged at error level and goes no further, so runTask itself
			// never throws.
			AppContext.getLogger().log(ApplicationService.TAG, LogLevel.Error, "poll", ex);
		}
	}
}
