/*
 * Checks how MainFragment's refreshUI renders each Wi-Fi state, and how its usage meter responds
 * to touch. The fragment is attached to a bare Activity, with AppContext.session cleared before
 * each test. hotspotDirectory writes a one-row hotspot table at SettingsStore.HOTSPOTS_DB and
 * turns Wi-Fi on. Each test then sets shadowed scan results, connection info and connectivity
 * network info, or AppContext.session and AppContext.authenticating. It calls refreshUI and reads
 * the labels and button visibility from rootView.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.IntentActions;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SessionInfo;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	private MainFragment fragment;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.initialize(app);
		// AppContext is static and outlives each test, so a session left by an earlier test is
		// removed here; tests that need one set it themselves.
		AppContext.session = null;
		fragment = new MainFragment();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
	}

	private String text(int id) {
		return ((TextView) fragment.rootView.findViewById(id)).getText().toString();
	}

	private static WifiManager hotspotDirectory(Application app) {
		// The table has only the SSID column; membership is decided by SSID alone, with CafeNet as
		// the one listed name.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(SettingsStore.HOTSPOTS_DB), null);
		db.execSQL("CREATE TABLE Hotspots (NetworkName_SSID TEXT)");
		db.execSQL("INSERT INTO Hotspots VALUES ('CafeNet')");
		db.close();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		return wm;
	}

	/** A hotspot of the directory in range: Connect asks the service to connect. */
	@Test
	public void hotspotInRangeConnects() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wm = hotspotDirectory(app);
		// HomeNet is the stronger signal (-40 against -70) but is not in the table, so CafeNet is
		// the hotspot offered.
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "aa", "", -40, 2412),
				ShadowScanResult.newInstance("CafeNet", "bb", "", -70, 2412)));

		fragment.refreshUI(true);

		assertEquals("CafeNet", text(R.id.TextViewSSID));
		assertEquals("Hotspot available", text(R.id.TextViewMessage));
		fragment.rootView.findViewById(R.id.ButtonConnect).performClick();
		// Connect starts ApplicationService with the connect action; nothing connects within this
		// fragment.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ApplicationService.class.getName(), started.getComponent().getClassName());
		assertEquals(IntentActions.connect, started.getAction());
	}

	/** Wi-Fi connected to a hotspot of the directory, with a session of 5 MB. */
	@Test
	public void connectedHotspotShowsSsidAndSessionBytes() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wm = hotspotDirectory(app);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CafeNet");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wm).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Bytes sent and received are 1 MB and 4 MB, which sum to 5 MB and show as " 5.00 ". The
		// session length is shown exactly as returned.
		AppContext.session = new SessionInfo() {
			public long getBytesSent() { return 1024 * 1024; }
			public long getBytesReceived() { return 4 * 1024 * 1024; }
			public String getSessionLength() { return " 0:12 "; }
			public boolean isActive() { return true; }
		};

		fragment.refreshUI(true);

		// In the connected state the SSID is shown with quotes, unlike the scan-result name in
		// hotspotInRangeConnects.
		assertEquals("\"CafeNet\"", text(R.id.TextViewSSID));
		assertEquals("Connected to hotspot", text(R.id.TextViewMessage));
		assertEquals(" 5.00 ", text(R.id.TextViewSessionBytes));
		assertEquals(" 0:12 ", text(R.id.TextViewSessionTime));
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.ButtonDisconnect).getVisibility());

		// A refresh without the stats still shows the connection.
		fragment.refreshUI(false);
		assertEquals("Connected to hotspot", text(R.id.TextViewMessage));
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.ButtonDisconnect).getVisibility());
		assertEquals(View.GONE, fragment.rootView.findViewById(R.id.ButtonConnect).getVisibility());

		// A network outside the directory is only named.
		shadowOf(info).setSSID("HomeNet");
		fragment.refreshUI(true);
		assertEquals("Connected to \"HomeNet\"", text(R.id.TextViewSSID));
		assertEquals("", text(R.id.TextViewSessionBytes));
	}

	/** Wi-Fi on, but the connectivity service has no Wi-Fi network info. */
	@Test
	public void wifiWithoutNetworkInfo() {
		Application app = RuntimeEnvironment.getApplication();
		hotspotDirectory(app);
		// A null network info for TYPE_WIFI, with no scan results, falls through to the "No
		// hotspot in range" message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		fragment.refreshUI(true);
		assertEquals("No hotspot in range", text(R.id.TextViewMessage));
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.TextViewMessage).getVisibility());
	}

	/** Signing in shows the progress animation; once a hotspot is only in range, it is stopped. */
	@Test
	public void progressAnimationStopsForStrengthBars() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wm = hotspotDirectory(app);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CafeNet");
		shadowOf(wm).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The finally block resets the static flag, so a failing refresh cannot leave
		// authenticating set for later tests.
		AppContext.authenticating = true;
		try {
			fragment.refreshUI(true);
		} finally {
			AppContext.authenticating = false;
		}
		ImageView strength = (ImageView) fragment.rootView.findViewById(R.id.ImageSSIDStrength);
		assertTrue(((AnimationDrawable) strength.getBackground()).isRunning());

		// Disconnected, with CafeNet only seen in a scan: the state changes to available, and the
		// running animation must be stopped.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("CafeNet", "bb", "", -70, 2412)));
		fragment.refreshUI(true);
		assertEquals("Hotspot available", text(R.id.TextViewMessage));
		assertFalse(((AnimationDrawable) strength.getBackground()).isRunning());
	}

	private void touchUsage(View usage, float x) {
		// Only an ACTION_DOWN is sent, at y = 10, which lies inside the 40-pixel height laid out
		// in the test.
		long t = SystemClock.uptimeMillis();
		usage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
	}

	/** Each third of the usage graphic picks a unit; 512 MB of a 1 GB cap this cycle. */
	@Test
	public void usageUnitSwitch() {
		SettingsStore.setSetting(SettingKey.SET_CapDate, "1", true);
		// A cap of 1,073,741,824 bytes (1 GB). The two byte counts recorded below add up to 512
		// MB, which is half the cap, so the meter reads 50.
		SettingsStore.setSetting(SettingKey.SET_CapLimit, String.valueOf(1024L * 1024 * 1024), true);
		long id = SettingsStore.startSessionRecord("00:11", "CafeNet", "d", "m", "o", "c", "1", null, null);
		SettingsStore.recordBytes(id, 200L * 1024 * 1024, 312L * 1024 * 1024);
		View usage = fragment.rootView.findViewById(R.id.usaugeselection);
		// A width of 300 splits into thirds: x = 50 picks MB, 150 picks GB and 250 picks percent.
		usage.layout(0, 0, 300, 40);
		ProgressBar meter = (ProgressBar) fragment.rootView.findViewById(R.id.UsageMeter);

		touchUsage(usage, 50);
		assertEquals("512.00 MB / 1,024.00 MB", text(R.id.UsageText));
		// The chosen unit is stored as a setting, not just shown.
		assertEquals("MB", SettingsStore.getSetting(SettingKey.SET_UsageDisplay));
		assertEquals(50, meter.getProgress());
		touchUsage(usage, 150);
		// 512 MB out of 1,024 MB is 0.50 GB out of 1.00 GB.
		assertEquals("0.50 GB / 1.00 GB", text(R.id.UsageText));
		touchUsage(usage, 250);
		assertEquals("50% / 100%", text(R.id.UsageText));

		// Without a cap the meter is full and the limit reads Unlimited.
		SettingsStore.setSetting(SettingKey.SET_CapLimit, "", true);
		touchUsage(usage, 50);
		assertEquals("512.00 MB / Unlimited", text(R.id.UsageText));
		assertEquals(100, meter.getProgress());
	}
}
