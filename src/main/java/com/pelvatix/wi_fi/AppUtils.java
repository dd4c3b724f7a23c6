/*
 * Static helpers for device facts, connectivity state, raw resources, zip unpacking, a dashboard
 * refresh broadcast and a push registration request. Most read AppContext.context, so
 * AppContext.initialize must have run first; readRawResource, isInBackground, isWifiConnected and
 * canUseMaps use the context passed in instead. readRawResource and unzip share the private copy
 * loop, which leaves closing the streams to them.
 */
package com.pelvatix.wi_fi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.velraria.util.DateUtils;
import com.velraria.util.DeviceNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Device, network and file helpers of the app.
 */
public final class AppUtils {
	/** Format of the session start and end times. */
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Per-interface byte counters. */
	public static String PROC_NET_DEV_PATH = "/proc/net/dev";

	public static String currentTimestamp(String format) {
		return DateUtils.formatWithPattern(format);
	}

	/** The text of a res/raw file (UTF-8); its callers don't catch IOException, so it is unchecked here. */
	public static String readRawResource(Context context, int rawId) {
		// try-with-resources closes the resource stream even when copying or decoding throws.
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The charset-name overload can throw UnsupportedEncodingException, an IOException, so
			// the same catch covers it.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getAppVersion() {
		try {
			// Any failure, including the package not being found, yields an empty string through
			// the catch.
			return AppContext.context.getPackageManager()
					.getPackageInfo(AppContext.context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			return "";
		}
	}

	/** The day the hotspot database was last unpacked, or "never". */
	public static String getLastUpdateDate() {
		File db = AppContext.context.getDatabasePath(SettingsStore.HOTSPOTS_DB);
		// The file's last-modified time is formatted month/day/year in the default locale and time
		// zone; a missing file gives "never".
		return db.exists() ? new SimpleDateFormat("MM/dd/yyyy").format(new Date(db.lastModified())) : "never";
	}

	public static String getOsVersion() {
		return DeviceNetworkInfo.getOsVersion();
	}

	public static String getOsVersionSdk() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) AppContext.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm == null ? null : tm.getLine1Number();
		// A missing telephony service or number gives an empty string, never null.
		return number == null ? "" : number;
	}

	/** True when no activity of the app is in front. */
	public static boolean isInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null; that, like finding no matching process, counts
		// as background.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Only the process named after the package is checked.
				if (p.processName.equals(context.getPackageName())) {
					// Any importance but foreground, visible included, counts as background.
					return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/** Maps load over the network: they are used without asking only on Wi-Fi. */
	public static boolean canUseMaps(Activity activity) {
		return isWifiConnected(activity);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/** True when mobile data is connected. */
	public static boolean getDataState() {
		NetworkInfo mobile = ((ConnectivityManager) AppContext.context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobile != null && mobile.isConnected();
	}

	/** The interface that holds the Wi-Fi address, else wlan0. */
	public static NetworkInterface getNetworkInterface(WifiManager wm) throws IOException {
		// The IPv4 address comes as an int with the first octet in the low byte; 0 means none,
		// which skips straight to wlan0.
		int ip = wm.getConnectionInfo().getIpAddress();
		if (ip != 0) {
			// Worked: ip 0x04030201 splits low byte first into the bytes 1, 2, 3, 4 in that order.
			InetAddress address = InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8),
					(byte) (ip >> 16), (byte) (ip >> 24) });
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
			if (ni != null) {
				return ni;
			}
		}
		// getByName returns null when no interface has that name.
		return NetworkInterface.getByName("wlan0");
	}

	/** Asks the dashboard to redraw (MainActivity's ActionMessageReceiver). */
	public static void refreshStatus() {
		LocalBroadcastManager.getInstance(AppContext.context)
				.sendBroadcast(new Intent(IntentActions.refreshUi));
	}

	/**
	 * Asks the push-message service (GCM) for a registration id for the portal's project
	 * (SET_GCMProjectID); the id comes back as the REGISTRATION broadcast that
	 * ApplicationServiceManager receives, which goes on with the registration.
	 */
	public static void requestPushRegistration() {
		// The PendingIntent under "app" identifies the calling package to the registration
		// service.
		Intent register = new Intent("com.google.android.c2dm.intent.REGISTER");
		register.setPackage("com.google.android.gsf");
		register.putExtra("app", PendingIntent.getBroadcast(AppContext.context, 0, new Intent(),
				PendingIntent.FLAG_IMMUTABLE));
		register.putExtra("sender", SettingsStore.getSetting(SettingKey.SET_GCMProjectID));
		AppContext.context.startService(register);
	}

	/** Unpacks every file of the zip into the folder. */
	public static void unzip(String zipFile, String destDir) throws IOException {
		File dest = new File(destDir);
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				File f = new File(dest, e.getName());
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are made even when no directory entry for them came first.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					// The zip stream reports end of data at the end of the current entry, so each
					// file gets only its own bytes.
					copy(zin, out);
				} finally {
					// Closing out leaves zin open for the next entry.
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Reads until end of stream; neither stream is closed here.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
