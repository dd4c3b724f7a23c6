/*
 * Static holder through which the app's classes reach shared helpers: each helper is built once
 * when the class loads and handed out by its getter, so all callers share one instance. initialize
 * must run before anything that reads context, such as isDebugEnabled, or those calls throw
 * NullPointerException. session is public and written directly by the service, while getSession
 * and wisprSession only read it.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Timer;

/**
 * The app's static hub: the application context, the logger, the stored settings, the language
 * and the running session. Splash fills it through initialize.
 */
public final class AppContext {
	/** The application context (never an activity). */
	public static Context context;
	/** Refreshes the dashboard every minute while it is shown (MainActivity). */
	public static Timer refreshTimer;
	/** True while the service authenticates at a hotspot. */
	public static boolean authenticating = false;
	/** The running Wi-Fi session; the service sets it. */
	public static SessionInfo session;
	private static boolean foreground = false;
	private static final LogHelper logger = new LogHelper();
	private static final SettingsStore settings = new SettingsStore();
	private static final AppUtils appUtils = new AppUtils();
	private static final NetworkScanner networkScanner = new NetworkScanner();
	private static final CountryCheck countryCheck = new CountryCheck();
	private static final LocationHelper locationProvider = new LocationHelper();
	private static final NetworkSnapshot snapshot = new NetworkSnapshot();

	public static void initialize(Context ctx) {
		// The application context is kept so a passed activity isn't held by this static field;
		// ctx itself is used only when that returns null.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		getLogger().log("AppContext", LogLevel.Debug, "Initialized.");
	}

	public static LogHelper getLogger() {
		return logger;
	}

	public static SettingsStore getSettings() {
		return settings;
	}

	public static AppUtils getAppUtils() {
		return appUtils;
	}

	public static Language getLanguage() {
		// Fixed: no setting or device locale is consulted.
		return Language.English;
	}

	/** The running session, or an idle one before the first login. */
	public static SessionInfo getSession() {
		// Before a session is set, each call returns a new WifiSession, so changes made to it are
		// not kept.
		return session != null ? session : new WifiSession();
	}

	/** The service's Wi-Fi session, in which the hotspot login runs; null before the first. */
	public static WifiSession wisprSession() {
		// Also null when session holds a SessionInfo of another type.
		return session instanceof WifiSession ? (WifiSession) session : null;
	}

	/** The device and its Wi-Fi link as they are now. */
	public static NetworkSnapshot getSnapshot() {
		return snapshot;
	}

	public static NetworkScanner getNetworkScanner() {
		return networkScanner;
	}

	public static CountryCheck getCountryCheck() {
		return countryCheck;
	}

	public static void setForeground(boolean isForeground) {
		foreground = isForeground;
	}

	/** Called when the dashboard shows another tab. */
	public static void onTabChanged() {
		getLogger().log("AppContext", LogLevel.Verbose, "Tab changed.");
	}

	/** True for a debuggable build. */
	public static boolean isDebugEnabled() {
		// Tests the debuggable bit of the application flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static LocationHelper getLocationProvider() {
		return locationProvider;
	}
}
