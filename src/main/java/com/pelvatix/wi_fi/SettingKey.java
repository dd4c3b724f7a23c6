package com.pelvatix.wi_fi;

/**
 * Keys of the string settings kept by SettingsStore.
 */
public enum SettingKey {
	SET_ApplicationInstallUUID,
	SET_CapDate,
	SET_CapLimit,
	SET_EncryptionString,
	SET_GCMProjectID,
	SET_GCMRegistrationID,
	SET_RegistrationTimestamp,
	SET_RovaPortalPassword,
	SET_RovaPortalUserID,
	/** Usage unit chosen on the main tab: MB, GB or %. */
	SET_UsageDisplay
}
