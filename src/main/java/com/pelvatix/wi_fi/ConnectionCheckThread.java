package com.pelvatix.wi_fi;

/**
 * Once initialized, reconnects (waiting two minutes first if a connection is in progress);
 * otherwise logs in with the phone number.
 */
final class ConnectionCheckThread extends Thread {
	final ApplicationServiceManager manager;
	
	ConnectionCheckThread(final ApplicationServiceManager mgr) {
		this.manager = mgr;
	}

	public final void run() {
		try {
			if (SettingsStore.getFlag(FlagKey.FLG_HasInitialized)) {
				if (AuthHelper.isConnecting()) {
					// Waits two minutes once if a connection is in progress, then connects
					// regardless.
					Thread.sleep(120000);
				}

				AuthHelper.connect(true);
			} else {					
				String phoneNumber = AppUtils.getPhoneNumber();
				// Without a phone number (a tablet or no SIM) there is no user name to log in with.
				if (phoneNumber.length() > 0) {
					AuthHelper.login(phoneNumber + "@auth.example", "PASSWORD_PLACEHOLDER");
				}
			}
		}
		catch (Exception ex) {
			AppContext.getLogger().log("ApplicationServiceManager", LogLevel.Debug, "handleMessage", ex);
		}
	}
}
