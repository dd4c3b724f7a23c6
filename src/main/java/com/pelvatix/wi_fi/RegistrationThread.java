/*
 * Registers the device on its own thread. It stops first if there is no network and next if there
 * is no phone number. When the stored GCM settings are incomplete, it fetches a GCM project ID and
 * hands off to push registration. Otherwise it asks the Portal to enrol the device, saves the
 * returned credentials and waits for an encryption string before connecting.
 */
package com.pelvatix.wi_fi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Verifies network connectivity, fetches the GCM project ID when needed,
 * enrols the device with the Portal, and then connects.
 */
final class RegistrationThread extends Thread {
	final ApplicationService service;
	
	RegistrationThread(final ApplicationService service) {
		this.service = service;
	}

	public final void run() {
		// Progress messages go out on REG_UPDATEMSG; the final outcome goes out on REG_COMPLETE,
		// unless an interrupt stops the wait for the security verification.
		final Intent updateIntent = new Intent("com.pelvatix.wi_fi.REG_UPDATEMSG");
		updateIntent.putExtra("RegisterMessage", "Verifying Network Connectivity...");
		LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(updateIntent);

		String mobileNumber = AppUtils.getPhoneNumber();
		// The number reaches the logger before the empty check below, so an empty value is passed
		// to setUserId as well.
		AppContext.getLogger().setUserId(mobileNumber);
		
		// Network is checked before the phone number, so a device with neither gets only the
		// network message. Both failures send ResultCode 4 and RetryInterval 0.
		if (!NetworkChecker.hasConnection(true)) {
			final Intent intent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
			intent.putExtra("Result", false);
			intent.putExtra("ResultCode", 4);
			intent.putExtra("RetryInterval", 0);
			intent.putExtra("ResultMessage", "No Network Connection Detected.");
			LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
		} else if (mobileNumber == null || mobileNumber.length() == 0 ) {
			final Intent intent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
			intent.putExtra("Result", false);
			intent.putExtra("ResultCode", 4);
			intent.putExtra("RetryInterval", 0);
			intent.putExtra("ResultMessage", "Unable to retreive your device's phone number. Please make sure your SIM is installed in this device.");
			LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
		} else {
			// shouldReturn records that the GCM step has already sent REG_COMPLETE, so the
			// enrolment block is skipped. result stays false unless the device ends up
			// initialized.
			boolean shouldReturn = false;
			boolean result = false;
			String error = "";
			int retry = 0;
			int resultCode = ResultCode.UnspecifiedError.ordinal();
			
			// GCM setup counts as missing when either the project ID or the registration ID is
			// empty.
			boolean gcmMissing = SettingsStore.getSetting(SettingKey.SET_GCMProjectID).isEmpty();
			if (!gcmMissing) {
				gcmMissing = SettingsStore.getSetting(SettingKey.SET_GCMProjectID).isEmpty();
			}
			if (!gcmMissing) {
				gcmMissing = SettingsStore.getSetting(SettingKey.SET_GCMRegistrationID).isEmpty();
			}
			if (gcmMissing) {
				// The GCM settings are incomplete, so fetch the project ID first
				final JSONPortalServices jsonPortalServices = new JSONPortalServices();
				final String reply = jsonPortalServices.fetchGcmProjectId();
				// An empty reply means no project ID came back; ResultCode 3 is sent with no
				// RetryInterval or message.
				if (reply.isEmpty()) {
					final Intent completeIntent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
					completeIntent.putExtra("Result", false);
					completeIntent.putExtra("ResultCode", 3);
					LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(completeIntent);
					shouldReturn = true;
				} else {
					BusyResultItem busy;
					try {
						// If parsing fails, a default BusyResultItem is used, and its ResultCode
						// decides the branch below.
						busy = JSONPortalServices.fromJson(reply, BusyResultItem.class);
					} catch (Exception ex) {
						AppContext.getLogger().log(ApplicationService.TAG, LogLevel.Error, "RegisterUser", ex);
						busy = new BusyResultItem();
					}
			
					// Only a ServerBusy code stops here, with RetryWindowEndInMinutes sent as
					// RetryInterval. Any other reply is stored whole as the project ID.
					if (busy.ResultCode == ResultCode.ServerBusy.ordinal()) {
						retry = busy.RetryWindowEndInMinutes;
						final Intent completeIntent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
						completeIntent.putExtra("Result", false);
						completeIntent.putExtra("ResultCode", busy.ResultCode);
						completeIntent.putExtra("RetryInterval", retry);
						LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(completeIntent);
						shouldReturn = true;
					} else {
						SettingsStore.setSetting(SettingKey.SET_GCMProjectID, reply, false);
						AppUtils.requestPushRegistration();
						// Returns without sending REG_COMPLETE; any later step is left to
						// requestPushRegistration.
						return;
					}
				}
			}
			
			if (!shouldReturn) {
				final Intent progressIntent = new Intent("com.pelvatix.wi_fi.REG_UPDATEMSG");
				progressIntent.putExtra("RegisterMessage", "Verifying Account Status");
				LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(progressIntent);
	
				// The encryption string is cleared before enrolling, so the poll below can end
				// only after a new value has been stored.
				SettingsStore.setSetting(SettingKey.SET_EncryptionString, "", false);
			
				JSONPortalServices jsonPortalServices = new JSONPortalServices();
				
				String reply = jsonPortalServices.register();
		
				final EnrollmentResult r = JSONPortalServices.fromJson(reply, EnrollmentResult.class);
				// Success needs both a Success code and a true EnrollmentPolicyResult.Result. For
				// example, Success with Result false fails; because it is not ServerBusy, it
				// reports r.ResultCode and r.ResultMessage. A null result keeps UnspecifiedError
				// and an empty message.
				if (r == null || r.ResultCode != ResultCode.Success.ordinal() || !r.EnrollmentPolicyResult.Result) {
					if (r == null || r.ResultCode != ResultCode.ServerBusy.ordinal()) {
						if (r != null) {
							resultCode = r.ResultCode;
							error = r.ResultMessage;
						}
					} else {
						resultCode = r.ResultCode;
						// On ServerBusy the same reply is parsed again as a BusyResultItem to read
						// its retry window in minutes.
						final BusyResultItem busyReply = JSONPortalServices.fromJson(reply, BusyResultItem.class);
						retry = busyReply.RetryWindowEndInMinutes;
					}
				} else {
					resultCode = r.ResultCode;
					
					// Reuses the progress intent by replacing its message extra.
					progressIntent.putExtra("RegisterMessage", "Waiting for Security Verification");
					LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(progressIntent);
					
					SettingsStore.setSetting(SettingKey.SET_RovaPortalUserID, r.UserID, true);
					SettingsStore.setSetting(SettingKey.SET_RovaPortalPassword, r.NetworkPassword, true);
					SettingsStore.setSetting(SettingKey.SET_ApplicationInstallUUID, r.DeviceUUID, false);
					
					// Polls every 500 ms with no time limit; an interrupt stops the registration.
					while (true) {
						if (!SettingsStore.getSetting(SettingKey.SET_EncryptionString).isEmpty()) {
							break;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex2) {
							return;
						}
					}
					
					AuthHelper.connect(true);
					// The reported result is whatever FLG_HasInitialized holds after connecting. A
					// connect that leaves it unset reports failure while still carrying the
					// Success result code.
					result = SettingsStore.getFlag(FlagKey.FLG_HasInitialized);
				}
	
				// Every path that gets here sends exactly one REG_COMPLETE; error stays empty
				// unless the Portal returned a failure message.
				final Intent completeIntent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
				completeIntent.putExtra("Result", result);
				completeIntent.putExtra("ResultCode", resultCode);
				completeIntent.putExtra("RetryInterval", retry);
				completeIntent.putExtra("ResultMessage", error);
				LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(completeIntent);
			}
		}
	}
}
