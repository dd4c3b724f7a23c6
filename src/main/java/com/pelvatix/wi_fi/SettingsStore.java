/*
 * Keeps settings and flags in the private "settings" SharedPreferences, keyed by enum name. It
 * checks SSIDs against the downloaded hotspot directory, opened read-only for each lookup, and
 * stores Wi-Fi sessions in a sessions.db table opened through a lazily created SessionDb. Every
 * call goes through AppContext.context, so AppContext must be initialized first. A session starts
 * with startSessionRecord, gets recordBytes and saveWisprProperties calls on its id, and ends with
 * endSession. getBillingCycleStart and getUsageSince together give the usage meter its total.
 */
package com.pelvatix.wi_fi;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * The app's stored state: settings and flags in SharedPreferences, and the Wi-Fi session records
 * in one SQLite table. The methods are static; AppContext.getSettings() also hands out an
 * instance for callers that go through one.
 */
public final class SettingsStore {
	static final String PREFS_NAME = "settings";
	static final String DB_NAME = "sessions.db";
	/** The hotspot directory that HotspotsDownloadActivity fetches. */
	public static final String HOTSPOTS_DB = "Hotspots.sqlite";
	private static final String TAG = "SettingsStore";
	/**
	 * Rebuilt by sessions() whenever AppContext.context changes, so it never keeps using a helper
	 * made from an older context.
	 */
	private static SessionDb db;

	private static SharedPreferences prefs() {
		return AppContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes to disk before returning; apply updates memory at once and writes to disk in
	 * the background.
	 */
	private static void save(SharedPreferences.Editor editor, boolean sync) {
		if (sync) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/** Returns the stored value, or "" when it was never set. */
	public static String getSetting(SettingKey key) {
		return prefs().getString(key.name(), "");
	}

	/** Stores the value; sync writes it to disk before returning. */
	public static void setSetting(SettingKey key, String value, boolean sync) {
		save(prefs().edit().putString(key.name(), value), sync);
	}

	public static boolean getFlag(FlagKey key) {
		// Falls back to the enum's default when the key was never written.
		return prefs().getBoolean(key.name(), key.defaultValue);
	}

	public static void setFlag(FlagKey key, boolean value, boolean sync) {
		save(prefs().edit().putBoolean(key.name(), value), sync);
	}

	/**
	 * The portal's base URLs (SET_ServiceUrls, separated by spaces or commas), tried in order.
	 */
	public static String[] getServiceUrls() {
		String urls = getSetting(SettingKey.SET_ServiceUrls).trim();
		// Runs of whitespace or commas split the value, so "a/, b/" gives two URLs, and an empty
		// setting gives an empty array rather than one empty URL.
		return urls.isEmpty() ? new String[0] : urls.split("[\\s,]+");
	}

	/** The id of this installation, made on first use. */
	public static String getInstallGuid() {
		String guid = getSetting(SettingKey.SET_ApplicationInstallUUID);
		if (guid.isEmpty()) {
			guid = UUID.randomUUID().toString();
			// Written with commit, so the same id is on disk for later calls and later runs.
			setSetting(SettingKey.SET_ApplicationInstallUUID, guid, true);
		}
		return guid;
	}

	/**
	 * Returns the SSID without the quotes WifiInfo puts around it when it names a hotspot of the
	 * hotspot directory, else null (also when the directory is not there yet).
	 */
	public static String findNetwork(String ssid, NetworkType type) {
		if (ssid == null) {
			return null;
		}
		// SSIDs read from WifiInfo come wrapped in quotes, so "\"Cafe\"" is looked up as Cafe.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		File file = AppContext.context.getDatabasePath(HOTSPOTS_DB);
		// An empty SSID, or a directory not yet unpacked, gives null without opening anything.
		if (ssid.isEmpty() || !file.exists()) {
			return null;
		}
		try {
			// Opened read-only on each call and closed in the finally blocks, so no handle stays
			// open between lookups.
			SQLiteDatabase hotspots = SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			try {
				Cursor c = hotspots.rawQuery(
						"SELECT 1 FROM Hotspots WHERE NetworkName_SSID = ? LIMIT 1",
						new String[] { ssid });
				try {
					return c.moveToFirst() ? ssid : null;
				} finally {
					c.close();
				}
			} finally {
				hotspots.close();
			}
		} catch (Exception ex) {
			// Any failure, such as an unreadable file or a missing Hotspots table, is logged as a
			// warning and reported as no match.
			AppContext.getLogger().log(TAG, LogLevel.Warn, "findNetwork", ex);
			return null;
		}
	}

	//region Session records
	private static synchronized SQLiteDatabase sessions() {
		// synchronized, so concurrent first calls build a single helper; the first
		// getWritableDatabase creates the table through onCreate.
		if (db == null || db.context != AppContext.context) {
			db = new SessionDb(AppContext.context);
		}
		return db.getWritableDatabase();
	}

	/** Starts a record for a new session and returns its id. */
	public static long startSessionRecord(String bssid, String ssid, String deviceId, String model,
			String osVersion, String carrier, String appVersion, String latitude, String longitude) {
		// startTime and endTime start equal, so a session that is never ended still has an end
		// time.
		String now = AppUtils.currentTimestamp(AppUtils.DATE_FORMAT);
		ContentValues v = new ContentValues();
		v.put("networkId", bssid);
		v.put("sessionKey", ssid);
		v.put("deviceId", deviceId);
		v.put("model", model);
		v.put("osVersion", osVersion);
		v.put("carrier", carrier);
		v.put("appVersion", appVersion);
		v.put("latitude", latitude);
		v.put("longitude", longitude);
		v.put("startTime", now);
		v.put("endTime", now);
		// insert returns the new row id, or -1 when the insert fails.
		return sessions().insert("sessions", null, v);
	}

	/** The latest session on this SSID, or null. */
	public static SessionRecord findSession(String ssid) {
		// ids autoincrement, so the highest id is the newest row for the SSID.
		Cursor c = sessions().rawQuery(
				"SELECT id, bytesSent, bytesReceived, startTime, endTime, networkId, sessionKey, latitude, longitude,"
						+ " wisprLoginUrl, wisprLogoffUrl, wisprBwUserGroup, wisprLocationId, wisprLocationName"
						+ " FROM sessions WHERE sessionKey = ? ORDER BY id DESC LIMIT 1",
				new String[] { ssid });
		try {
			// No row for the SSID gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			SessionRecord r = new SessionRecord();
			r.id = c.getLong(0);
			r.bytesSent = c.getLong(1);
			r.bytesReceived = c.getLong(2);
			r.startTime = c.getString(3);
			r.endTime = c.getString(4);
			r.networkId = c.getString(5);
			r.sessionKey = c.getString(6);
			r.latitude = c.getString(7);
			r.longitude = c.getString(8);
			r.wisprLoginUrl = c.getString(9);
			r.wisprLogoffUrl = c.getString(10);
			r.wisprBwUserGroup = c.getString(11);
			r.wisprLocationId = c.getString(12);
			r.wisprLocationName = c.getString(13);
			return r;
		} finally {
			c.close();
		}
	}

	/** Adds the bytes moved since the last call to the session. */
	public static void recordBytes(long id, long sent, long received) {
		// The new amounts are added in SQL rather than read, summed and written back, e.g. calls
		// with 100 and then 50 sent leave bytesSent at 150.
		sessions().execSQL(
				"UPDATE sessions SET bytesSent = bytesSent + ?, bytesReceived = bytesReceived + ? WHERE id = ?",
				new Object[] { sent, received, id });
	}

	public static void endSession(long id, String endTime) {
		ContentValues v = new ContentValues();
		v.put("endTime", endTime);
		// An id with no row updates nothing and raises no error.
		sessions().update("sessions", v, "id = ?", new String[] { String.valueOf(id) });
	}

	public static void saveWisprProperties(long id, String loginUrl, String logoffUrl,
			String bwUserGroup, String locationName, String locationId) {
		ContentValues v = new ContentValues();
		v.put("wisprLoginUrl", loginUrl);
		v.put("wisprLogoffUrl", logoffUrl);
		v.put("wisprBwUserGroup", bwUserGroup);
		v.put("wisprLocationName", locationName);
		v.put("wisprLocationId", locationId);
		sessions().update("sessions", v, "id = ?", new String[] { String.valueOf(id) });
	}

	/** Bytes sent and received by the sessions started on or after the day (yyyy-MM-dd). */
	public static long getUsageSince(String date) {
		// startTime is compared as text against the yyyy-MM-dd day, so the match is by date only
		// while stored times begin in that same year-month-day form.
		Cursor c = sessions().rawQuery(
				"SELECT SUM(bytesSent + bytesReceived) FROM sessions WHERE startTime >= ?",
				new String[] { date });
		try {
			// SUM over no rows yields NULL, which getLong reads as 0.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The first day (yyyy-MM-dd) of the billing cycle that starts on the billing day (1-31): this
	 * month's when that day is already past, else last month's, as the dashboard's usage meter
	 * counts it.
	 */
	public static String getBillingCycleStart(String billingDay) {
		Calendar now = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		// parseInt throws on a value that is not a number. The lenient Calendar rolls a day past
		// the month's end into the next month, e.g. day 31 in a 30-day month.
		start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), Integer.parseInt(billingDay));
		// Counts the whole days since this month's billing day, at the current time of day. Zero
		// or less (the day is today or still ahead) moves the start back a month. On the 20th with
		// billing day 5 the start stays the 5th; with billing day 25 it becomes last month's 25th.
		if ((now.getTimeInMillis() - start.getTimeInMillis()) / (1000 * 60 * 60 * 24) <= 0) {
			start.add(Calendar.MONTH, -1);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
	}

	/**
	 * Opens sessions.db at schema version 1 and creates the sessions table the first time it is
	 * opened.
	 */
	private static final class SessionDb extends SQLiteOpenHelper {
		final Context context;

		SessionDb(Context context) {
			super(context, DB_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The byte counters and the wispr columns are NOT NULL with defaults. recordBytes can
			// therefore add to them from the first call, and findSession reads "" for them rather
			// than null.
			db.execSQL("CREATE TABLE sessions (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " networkId TEXT, sessionKey TEXT, deviceId TEXT, model TEXT, osVersion TEXT,"
					+ " carrier TEXT, appVersion TEXT, latitude TEXT, longitude TEXT,"
					+ " startTime TEXT, endTime TEXT,"
					+ " bytesSent INTEGER NOT NULL DEFAULT 0, bytesReceived INTEGER NOT NULL DEFAULT 0,"
					+ " wisprLoginUrl TEXT NOT NULL DEFAULT '', wisprLogoffUrl TEXT NOT NULL DEFAULT '',"
					+ " wisprBwUserGroup TEXT NOT NULL DEFAULT '', wisprLocationName TEXT NOT NULL DEFAULT '',"
					+ " wisprLocationId TEXT NOT NULL DEFAULT '')");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	//endregion
}
