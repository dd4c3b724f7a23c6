/*
 * Static bridge between the app and the engine library. getEngine installs missing asset files and
 * asks EngineProvider for the engine on every call; connect joins a hotspot if needed, probes and
 * logs in, then starts the WifiSession, while cancel interrupts the thread connect recorded and
 * disconnect logs out and stops the session. Results reach the user as notifications and
 * refreshStatus broadcasts, and register reports through the REG_COMPLETE local broadcast.
 * connecting, connectThread and AppContext.authenticating are set for the whole of connect and
 * cleared in its finally.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import com.a.a.error.EngineApi;
import com.a.a.error.EngineBusyException;
import com.a.a.error.EngineProvider;
import com.a.a.error.NetworkNotFoundException;
import com.a.a.error.ProbeNegativeException;
import com.a.a.error.ServiceParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app meets the engine. The engine runs on the app's files directory, where the shipped
 * def.xml and sdk.properties are installed on first start; it logs in at the hotspot with the
 * portal credentials of the settings, logs out, and updates its configuration. Starting it sets
 * FLG_HasInitialized.
 */
public final class AuthHelper {
	static final String TAG = "AuthHelper";
	/**
	 * Each is copied from the assets only when absent, so a copy already on disk is never
	 * replaced.
	 */
	private static final String[] ENGINE_FILES = { "def.xml", "sdk.properties" };
	/**
	 * Milliseconds; polled every 500, which gives up to 40 checks.
	 */
	static final long ASSOCIATION_TIMEOUT = 20000;
	private static volatile boolean connecting = false;
	/** The thread in connect, which cancel interrupts. */
	private static volatile Thread connectThread = null;

	/** Starts the engine on first use; later calls return the same engine. */
	static synchronized EngineApi getEngine() throws Exception {
		File dir = AppContext.context.getFilesDir();
		for (String name : ENGINE_FILES) {
			File file = new File(dir, name);
			if (!file.exists()) {
				InputStream in = AppContext.context.getAssets().open(name);
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		}
		// Built anew on each call; language stays null and debugLogging false.
		ServiceParams params = new ServiceParams();
		params.dataDirectory = dir.getPath();
		params.logDirectory = dir.getPath();
		params.appVersion = AppUtils.getAppVersion();
		params.platformId = "Android " + AppUtils.getOsVersion();
		params.context = AppContext.context;
		EngineApi engine = EngineProvider.getEngine(params);
		if (!SettingsStore.getFlag(FlagKey.FLG_HasInitialized)) {
			SettingsStore.setFlag(FlagKey.FLG_HasInitialized, true, true);
		}
		return engine;
	}

	/**
	 * Registers with a user name and password, then broadcasts REG_COMPLETE, whose Result is false
	 * when the hotspot's login failed.
	 */
	public static void register(final String user, final String password) {
		// Its own thread keeps the caller from blocking on engine start-up and login.
		new Thread() {
			@Override
			public void run() {
				String message = "";
				// Stays true when not associated, so then only the flag decides the Result.
				boolean verified = true;
				try {
					storeCredentials(user, password);
					getEngine();
					if (AppContext.getSnapshot().isConnected()) {
						verified = connect(true);
					}
				} catch (Exception ex) {
					AppContext.getLogger().log(TAG, LogLevel.Error, "register", ex);
					message = String.valueOf(ex.getMessage());
				}
				Intent intent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
				// Worked: if getEngine throws on the very first start, the flag was never set and
				// Result is false although verified is still true.
				intent.putExtra("Result", verified && SettingsStore.getFlag(FlagKey.FLG_HasInitialized));
				intent.putExtra("ResultMessage", message);
				LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
			}
		}.start();
	}

	/** Logs in at the hotspot with these credentials, which are kept for later logins. */
	public static void login(String user, String password) {
		// Runs on the caller's thread and blocks until connect returns; its result is ignored.
		storeCredentials(user, password);
		connect(true);
	}

	private static void storeCredentials(String user, String password) {
		SettingsStore.setSetting(SettingKey.SET_RovaPortalUserID, user, true);
		SettingsStore.setSetting(SettingKey.SET_RovaPortalPassword, password, true);
	}

	public static boolean isConnecting() {
		return connecting;
	}

	/**
	 * Logs in at the hotspot the Wi-Fi is associated with (first joining the best hotspot of the
	 * directory in range when it is associated with none or with a network outside the directory),
	 * unless the engine is logged in already or the probe finds no login page, and starts the
	 * Wi-Fi session. notify shows the progress. Returns false when the login was tried and failed.
	 */
	public static boolean connect(boolean notify) {
		String ssid = AppContext.getSnapshot().getSsid();
		connecting = true;
		AppContext.authenticating = true;
		connectThread = Thread.currentThread();
		try {
			EngineApi engine = getEngine();
			boolean associated = AppContext.getSnapshot().isConnected();
			// Cases: associated with a directory network goes straight to login; not associated
			// always looks for the best hotspot; associated elsewhere joins the best one if any,
			// else tries login on the current network.
			if (!associated || SettingsStore.findNetwork(ssid, NetworkType.Unknown) == null) {
				NetworkCandidate best = AppContext.getNetworkScanner().getBestNetwork();
				if (best != null || !associated) {
					ssid = best == null ? "" : best.scanResult.SSID;
					if (best == null || !associate(ssid)) {
						NotificationHelper.showFailedToAssociate(ssid);
						// Returns true, so finding or joining no hotspot doesn't count as a failed
						// login; finally still runs.
						return true;
					}
				}
			}
			if (notify) {
				NotificationHelper.showAuthenticating(ssid);
			}
			AppUtils.refreshStatus();
			// Login is skipped when already logged in or when the probe says no; a probe that
			// throws ProbeNegativeException is handled below.
			if (!engine.isConnected() && engine.isProbeSuccessful(ssid)) {
				engine.connect(ssid, SettingsStore.getSetting(SettingKey.SET_RovaPortalUserID),
						SettingsStore.getSetting(SettingKey.SET_RovaPortalPassword));
			}
			// A cancel during a login request that the portal accepted meanwhile logs out again.
			if (Thread.interrupted()) {
				// Thread.interrupted has also cleared the flag, so the exception thrown next
				// carries the cancel on.
				if (engine.isConnected()) {
					engine.disconnect(ssid);
				}
				throw new InterruptedException();
			}
			WifiSession session = AppContext.wisprSession();
			if (session == null) {
				// Stored in AppContext so wisprSession and disconnect find it later.
				AppContext.session = session = new WifiSession();
			}
			if (!session.isActive()) {
				session.startSession();
			}
			NotificationHelper.showAuthenticated(ssid);
		} catch (NetworkNotFoundException | ProbeNegativeException ex) {
			NotificationHelper.showUntrustedAp(ssid);
		} catch (InterruptedException ex) {
			// Reached on cancel, whether during associate's sleep or after the login request;
			// notifications are cleared instead of showing a result.
			NotificationHelper.cancelAllExcept(null);
		} catch (EngineBusyException ex) {
			AppContext.getLogger().log(TAG, LogLevel.Info, "Another login or logout is running.");
		} catch (Exception ex) {
			AppContext.getLogger().log(TAG, LogLevel.Warn, "connect", ex);
			NotificationHelper.showFailedAuthentication(ssid);
			// Only this generic case returns false; the finally block still resets the state
			// first.
			return false;
		} finally {
			connectThread = null;
			connecting = false;
			AppContext.authenticating = false;
			AppUtils.refreshStatus();
		}
		return true;
	}

	/** Joins the open hotspot network and waits for the association. */
	private static boolean associate(String ssid) throws InterruptedException {
		WifiManager wm = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		// Wi-Fi configuration SSIDs are quoted, so Cafe is stored with surrounding double quotes.
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		// true asks the system to connect to it, disabling the other networks.
		wm.enableNetwork(wm.addNetwork(config), true);
		// Worked: 20000 / 500 gives 40 checks, about 20 seconds before giving up with false.
		for (long waited = 0; waited < ASSOCIATION_TIMEOUT; waited += 500) {
			// Being connected to another network doesn't count; the SSID must match.
			if (AppContext.getSnapshot().isConnected() && ssid.equals(AppContext.getSnapshot().getSsid())) {
				return true;
			}
			// An interrupt from cancel throws here and passes up to connect.
			Thread.sleep(500);
		}
		return false;
	}

	/** Stops a connect under way. */
	public static void cancel() {
		Thread thread = connectThread;
		if (thread != null) {
			thread.interrupt();
		}
	}

	/** Logs out at the hotspot and ends the Wi-Fi session. */
	public static void disconnect() {
		try {
			// Logs out from the network the Wi-Fi is on now, synchronously on the caller's thread.
			getEngine().disconnect(AppContext.getSnapshot().getSsid());
			NotificationHelper.cancelAllExcept(null);
			NotificationHelper.showDisconnectAlert();
		} catch (Exception ex) {
			AppContext.getLogger().log(TAG, LogLevel.Warn, "disconnect", ex);
		} finally {
			// The session is stopped even when the logout failed.
			WifiSession session = AppContext.wisprSession();
			if (session != null) {
				session.stopSession();
			}
			AppUtils.refreshStatus();
		}
	}

	/** Tells the dashboard of the login's state; notify shows it when logged in. */
	public static void refresh(boolean notify) {
		try {
			// Short-circuit: without notify the engine isn't even started here.
			if (notify && getEngine().isConnected()) {
				NotificationHelper.showAuthenticated(AppContext.getSnapshot().getSsid());
			}
		} catch (Exception ex) {
			AppContext.getLogger().log(TAG, LogLevel.Warn, "refresh", ex);
		}
		AppUtils.refreshStatus();
	}

	/** Downloads the engine's configuration from its update server with the portal credentials. */
	public static void updateConfiguration(boolean notify) {
		try {
			String user = SettingsStore.getSetting(SettingKey.SET_RovaPortalUserID);
			String password = SettingsStore.getSetting(SettingKey.SET_RovaPortalPassword);
			boolean updated = getEngine().getConfigUpdater().updateConfig(user.isEmpty() ? null : user,
					password.isEmpty() ? null : password);
			AppContext.getLogger().log(TAG, LogLevel.Info, "Configuration " + (updated ? "updated." : "up to date."));
		} catch (Exception ex) {
			AppContext.getLogger().log(TAG, LogLevel.Warn, "updateConfiguration", ex);
		}
		if (notify) {
			AppUtils.refreshStatus();
		}
	}
}
