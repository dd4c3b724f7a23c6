package com.pelvatix.wi_fi;

/**
 * The push-message (GCM) registration state: update(true) records that the registration was
 * dropped, so that it is made again.
 */
final class GcmState {
	static volatile boolean unregistered = false;

	static void update(boolean dropped) {
		unregistered = dropped;
		AppContext.getLogger().log("GcmState", LogLevel.Info, dropped ? "GCM registration dropped." : "GCM registered.");
	}
}
