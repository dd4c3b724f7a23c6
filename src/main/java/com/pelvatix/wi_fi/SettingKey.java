/*
 * Names each string preference, which is stored under the constant's name;
 * SettingsStore.getSetting returns "" for any key never written.
 */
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
	/** The portal's base URLs, each ending with "/". */
	SET_ServiceUrls,
	/** Usage unit chosen on the main tab: MB, GB or %. */
	SET_UsageDisplay
}
