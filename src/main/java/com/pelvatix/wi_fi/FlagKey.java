/*
 * Names each boolean preference, which is stored under the constant's name, together with the
 * value SettingsStore.getFlag returns when the key was never written.
 */
package com.pelvatix.wi_fi;

/**
 * Keys of the on/off flags kept by SettingsStore, each with the value it has until it is set.
 */
public enum FlagKey {
	FLG_AutoConnect(false),
	FLG_DATALIMIT_NOTIF(true),
	FLG_DisableNotificationAudio(false),
	FLG_DisableNotificationVibration(false),
	FLG_EnableSessionBytesReporting(true),
	FLG_HasInitialized(false),
	FLG_NOTIFICATIONS(true);

	final boolean defaultValue;

	FlagKey(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
}
