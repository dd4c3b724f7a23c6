/*
 * Logs that the push registration was dropped and, when asked to and a project id is stored,
 * requests a new registration.
 */
package com.pelvatix.wi_fi;

/**
 * The phone's registration with the push-message service (GCM).
 */
final class GcmState {
	/**
	 * Called when the service dropped the phone's registration id; with register true the phone
	 * asks the service for a new one, which arrives as a REGISTRATION broadcast.
	 */
	static void update(boolean register) {
		AppContext.getLogger().log("GcmState", LogLevel.Info, "Push registration dropped.");
		// getSetting returns "" for an unset key, so with no project id no request is made even
		// when register is true.
		if (register && !SettingsStore.getSetting(SettingKey.SET_GCMProjectID).isEmpty()) {
			AppUtils.requestPushRegistration();
		}
	}
}
