/*
 * Runs the background service, the dashboard and the registration screen against local servers
 * created once per class: a captive portal, a configuration server and a phone-home server. Before
 * each test, setUp rewrites the bundled def.xml and sdk.properties with the servers' URLs, starts
 * the engine on them, stores the portal credentials and gives Wi-Fi a blank connection. Tests then
 * mark Wi-Fi associated, list the hotspot or feed scan results, and drive the service with
 * intents. They wait on its worker thread and check the portal's login state, the session and the
 * notifications. tearDown stops any running session and logs out, so a login never carries into
 * the next test.
 */
package com.pelvatix.wi_fi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.pelvatix.wi_fi.activities.EnterpriseRegistrationActivity;
import com.pelvatix.wi_fi.activities.MainFragment;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import localserver.CaptivePortal;
import localserver.ConfigServer;
import localserver.PhoneHomeServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The service through AuthHelper and the engine against the local captive portal. The engine is
 * one per process; instrumentedPackages gives this class its own sandbox (so its own engine, on
 * this class's def.xml), apart from EngineTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "localserver")
public class ApplicationServiceTest {
	/**
	 * This is the hotspot name in the bundled def.xml, which the update test rewrites, and the
	 * expected notification titles contain it.
	 */
	private static final String SSID = "PortalWiFi";
	/**
	 * The servers are static and created only when portal is still null, so every test in the
	 * class shares them. Port 0 lets each server take a free port, and url() gives the address to
	 * write into the assets.
	 */
	private static CaptivePortal portal;
	private static ConfigServer configServer;
	private static PhoneHomeServer home;
	private Application app;
	private WifiInfo wifi;

	/**
	 * Reads a file from the source tree's assets folder, relative to the working directory, as
	 * UTF-8.
	 */
	private static String asset(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppContext.initialize(app);
		// Clears any session left in AppContext by a previous test.
		AppContext.session = null;
		if (portal == null) {
			// A name as carrier registration stores it, so every login here carries an "@".
			portal = new CaptivePortal(0, "5551234567@auth.example", "secret");
			configServer = new ConfigServer(0);
			home = new PhoneHomeServer(0);
		}
		// What AuthHelper would install, pointed at the local servers; the engine starts on it.
		Files.write(new File(app.getFilesDir(), "def.xml").toPath(), asset("def.xml")
				.replace("http://localhost:8480/", portal.url("/")).replace("http://localhost:8481/", home.url("/"))
				.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(app.getFilesDir(), "sdk.properties").toPath(), asset("sdk.properties")
				.replace("http://localhost:8482/config?", configServer.url("/config?"))
				.replace("http://localhost:8481/", home.url("/")).getBytes(StandardCharsets.UTF_8));
		// Called only after both files are written, so the engine starts on the local URLs.
		AuthHelper.getEngine();
		SettingsStore.setSetting(SettingKey.SET_RovaPortalUserID, "5551234567@auth.example", true);
		SettingsStore.setSetting(SettingKey.SET_RovaPortalPassword, "secret", true);
		// Wi-Fi is on, but the connection stays blank until associated() fills it in. The same
		// WifiInfo object is kept in the field, so later shadow calls change what the manager
		// reports.
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		wifi = ShadowWifiInfo.newInstance();
		shadowOf(wm).setConnectionInfo(wifi);
	}

	@After
	public void tearDown() throws Exception {
		// The session is stopped first. The engine logs out only while the portal still reports a
		// login, so tests that never logged in skip that call.
		WifiSession session = AppContext.wisprSession();
		if (session != null) {
			session.stopSession();
		}
		if (portal.isLoggedIn()) {
			AuthHelper.getEngine().disconnect(SSID);
		}
	}

	/** The Wi-Fi is associated with the hotspot. */
	private void associated() throws Exception {
		// Fills in the shared WifiInfo; COMPLETED is the supplicant state of a finished
		// association.
		shadowOf(wifi).setSSID(SSID);
		shadowOf(wifi).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
	}

	/** Runs the service with the intent and waits for the login or logout it starts. */
	private void runService(Intent intent) throws Exception {
		// startCommand(0, 1) delivers the intent as the first start and launches
		// ApplicationService.worker. Joining that thread, with a 30-second cap, waits for the
		// login or logout before the service is destroyed.
		ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class, intent).create();
		service.startCommand(0, 1);
		ApplicationService.worker.join(30000);
		service.destroy();
	}

	/**
	 * The type's code serves as the notification ID. Returns null when no notification with that
	 * ID is posted.
	 */
	private String title(NotificationType type) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(type.getCode());
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}

	/**
	 * Hosts MainFragment in a bare activity. commitNow attaches it synchronously, so
	 * refreshUI(true) runs on a created view and findViewById can reach its buttons.
	 */
	private Activity dashboard() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MainFragment fragment = new MainFragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.refreshUI(true);
		return host;
	}

	/** The hotspot is in the app's directory. */
	private void listed() {
		// CREATE TABLE has no IF NOT EXISTS, so this may run only once per test.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(SettingsStore.HOTSPOTS_DB), null);
		db.execSQL("CREATE TABLE Hotspots (NetworkName_SSID TEXT)");
		db.execSQL("INSERT INTO Hotspots VALUES ('" + SSID + "')");
		db.close();
	}

	/** Connect with the hotspot in range: the service joins it and logs in at its portal. */
	@Test
	public void connectButtonLogsIntoThePortal() throws Exception {
		listed();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// A scan result for the listed SSID puts the hotspot in range, at signal level -50 and
		// frequency 2412.
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance(SSID, "00:11:22:33:44:55", "", -50, 2412)));

		dashboard().findViewById(R.id.ButtonConnect).performClick();
		// The click only requests a service start, which Robolectric records without running. The
		// test builds the service from that intent itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(IntentActions.connect, started.getAction());
		ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class, started).create();
		service.startCommand(0, 1);
		// The service joins the hotspot; the supplicant then reports the association.
		for (int i = 0; i < 100 && wm.getConfiguredNetworks().isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Android stores a configured SSID in double quotes, so the expected value is "PortalWiFi"
		// with its quotes.
		assertEquals("\"" + SSID + "\"", wm.getConfiguredNetworks().get(0).SSID);
		associated();
		ApplicationService.worker.join(30000);
		service.destroy();

		assertTrue(portal.isLoggedIn());
		assertEquals("Authenticated on PortalWiFi", title(NotificationType.AUTHENTICATED_WISPR));
		assertTrue(AppContext.getSession().isActive());
		assertFalse(AuthHelper.isConnecting());
	}

	/** Disconnect logs out at the portal, ends the session and says so; a redraw leaves it ended. */
	@Test
	public void disconnectButtonLogsOut() throws Exception {
		associated();
		listed();
		// ConnectivityManager also reports Wi-Fi as connected. AuthHelper.connect(true) finishes
		// the login before it returns, as the next assertion shows, so the test begins from a live
		// login without going through the service.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		AuthHelper.connect(true);
		assertTrue(portal.isLoggedIn());

		dashboard().findViewById(R.id.ButtonDisconnect).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(IntentActions.disconnect, started.getAction());
		runService(started);

		assertFalse(portal.isLoggedIn());
		// The login's session stays stored for the SSID; with none running, both fields stay cleared.
		assertNotNull(SettingsStore.findSession(AppContext.getSnapshot().getSsid()));
		Activity after = dashboard();
		assertEquals("", ((TextView) after.findViewById(R.id.TextViewSessionBytes)).getText().toString());
		assertEquals("", ((TextView) after.findViewById(R.id.TextViewSessionTime)).getText().toString());
		assertFalse(AppContext.getSession().isActive());
		assertNull(title(NotificationType.AUTHENTICATED_WISPR));
		assertTrue(title(NotificationType.DISCONNECTED_NETWORK).startsWith("You have been disconnected"));
	}

	/** A tap on the "Signing in" notice while the portal holds the login post: the login ends logged out. */
	@Test
	public void cancelWhileThePortalHoldsTheLogin() throws Exception {
		associated();
		// hold() keeps the login request open at the portal. awaitHeld() returns true once the
		// request has arrived, so the tap below lands while the login is still in flight.
		portal.hold();
		ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class,
				new Intent(app, ApplicationService.class).setAction(IntentActions.connect)).create();
		service.startCommand(0, 1);
		// Keeps the first start's login thread. The join below waits on that thread, whatever the
		// second start does to the static field.
		Thread login = ApplicationService.worker;
		assertTrue(portal.awaitHeld());
		Notification signingIn = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationType.AUTHENTICATING_WISPR.getCode());
		// The notification's content intent is a PendingIntent. Its saved intent is delivered as
		// start 2 of the same service, just as a tap would send it.
		service.withIntent(shadowOf(signingIn.contentIntent).getSavedIntent()).startCommand(0, 2);
		// The hold is released only after the cancel has been delivered, so the login completes
		// after the cancel and must still end logged out.
		portal.release();
		login.join(30000);
		service.destroy();

		assertFalse(portal.isLoggedIn());
		// getSession may be null here, so it is checked before isActive.
		assertFalse(AppContext.getSession() != null && AppContext.getSession().isActive());
		assertNull(title(NotificationType.AUTHENTICATED_WISPR));
	}

	/** The portal refuses the password: no session, and the failure notice offers a retry. */
	@Test
	public void refusedLoginShowsFailedAuthentication() throws Exception {
		associated();
		// Overrides the password stored in setUp. The portal was created with "secret", so it
		// refuses this one.
		SettingsStore.setSetting(SettingKey.SET_RovaPortalPassword, "wrong", true);
		runService(new Intent(app, ApplicationService.class).setAction(IntentActions.connect));

		assertFalse(portal.isLoggedIn());
		assertFalse(AppContext.getSession() != null && AppContext.getSession().isActive());
		assertEquals("Authentication failed on PortalWiFi", title(NotificationType.FAILED_WISPR_AUTHENTICATION));
	}

	/** Registering with a password the hotspot refuses: the screen says the account is not verified. */
	@Test
	public void refusedRegistrationShowsVerifyFailed() throws Exception {
		associated();
		EnterpriseRegistrationActivity screen = Robolectric.buildActivity(EnterpriseRegistrationActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.UsernameEditText)).setText("alice");
		((TextView) screen.findViewById(R.id.PasswordEditText)).setText("wrong");
		screen.fios_login(screen.findViewById(R.id.UsernameEditText));
		// Idles the main looper while a progress dialog is the latest dialog, for up to 3000 × 10
		// ms. The loop ends when the result dialog replaces it.
		for (int i = 0; i < 3000 && ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("We are unable to verify your account at this time.  Please try again later.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		// The refusal leaves the registration screen open.
		assertFalse(screen.isFinishing());
	}

	/** 800 of a 1000-byte cap moved in this billing cycle (300 received, 500 sent): one alert for the 75% band. */
	@Test
	public void capAlertAt75Percent() throws Exception {
		associated();
		// A file in /proc/net/dev layout: two header lines, then one line per interface. Received
		// bytes are in the first column and sent bytes in the ninth.
		File counters = new File(app.getFilesDir(), "dev");
		String header = "Inter-|   Receive                                                |  Transmit\n"
				+ " face |bytes    packets errs drop fifo frame compressed multicast|bytes    packets errs drop fifo colls carrier compressed\n";
		Files.write(counters.toPath(), (header + "    lo: 1000 10 0 0 0 0 0 0 2000 10 0 0 0 0 0 0\n").getBytes());
		// PROC_NET_DEV_PATH is static, so the test sets it back at the end.
		AppUtils.PROC_NET_DEV_PATH = counters.getPath();
		SettingsStore.setSetting(SettingKey.SET_CapLimit, "1000", true);
		SettingsStore.setSetting(SettingKey.SET_CapDate, "1", true);
		WifiSession session = new WifiSession();
		// startSession takes the current counters as the baseline: 1000 received and 2000 sent.
		session.startSession();

		Files.write(counters.toPath(), (header + "    lo: 1300 10 0 0 0 0 0 0 2500 10 0 0 0 0 0 0\n").getBytes());
		// The counters are now 1300 and 2500. Over the baseline that is 300 received plus 500
		// sent, 800 of the 1000 cap or 80%, which is past 75% and raises the alert.
		session.updateBytesUsed();
		assertEquals(800, session.getBytesSent() + session.getBytesReceived());
		assertEquals(500, session.getBytesSent());
		Notification alert = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationType.NOTIFY_USAGE.getCode());
		assertEquals("You have used 80% of your allowed Wi-Fi", alert.extras.getString(Notification.EXTRA_TEXT));

		// Still in the band: no second alert.
		NotificationHelper.cancelNotification(NotificationType.NOTIFY_USAGE);
		// 820 of 1000 is 82%, still in the same band, so no new alert replaces the cancelled one.
		Files.write(counters.toPath(), (header + "    lo: 1310 10 0 0 0 0 0 0 2510 10 0 0 0 0 0 0\n").getBytes());
		session.updateBytesUsed();
		assertNull(title(NotificationType.NOTIFY_USAGE));
		session.stopSession();
		AppUtils.PROC_NET_DEV_PATH = "/proc/net/dev";
	}

	/** The service sets the update alarm; when it fires, the engine takes the published configuration. */
	@Test
	public void updateAlarmRunsTheConfigurationUpdate() throws Exception {
		// Creating the service schedules the daily update alarm. The published def.xml raises ver
		// to 2 and changes the hotspot name, and the test then waits for the engine to know
		// PortalWiFi-2.
		ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class).create();
		configServer.publish(asset("def.xml").replace("http://localhost:8480/", portal.url("/"))
				.replace("http://localhost:8481/", home.url("/"))
				.replace("ver=\"1\" valid", "ver=\"2\" valid").replace("name=\"PortalWiFi\"", "name=\"!Portal*~\""));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);
		// The alarm's PendingIntent is unwrapped to its saved intent and delivered by hand to a
		// new OnAlarmReceiver, as the alarm manager would deliver it when the alarm fires.
		Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(OnAlarmReceiver.class.getName(), alarm.getComponent().getClassName());

		new OnAlarmReceiver().onReceive(app, alarm);
		for (int i = 0; i < 100 && !known("PortalWiFi-2"); i++) {
			Thread.sleep(100);
		}
		assertTrue(known("PortalWiFi-2"));
		service.destroy();
	}

	/**
	 * Any exception from the probe counts as not known, so the polling loop keeps waiting rather
	 * than failing early.
	 */
	private static boolean known(String ssid) {
		try {
			return AuthHelper.getEngine().isProbeSuccessful(ssid);
		} catch (Exception ex) {
			return false;
		}
	}

	/** BOOT_COMPLETED starts the service, then checks the connection (here no hotspot is in range). */
	@Test
	public void bootStartsTheService() throws Exception {
		// The boot intent starts the service. Its connection check finds no hotspot in range and
		// posts the failure notice, which the loop waits for up to 10 seconds.
		new ApplicationServiceManager().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (int i = 0; i < 100 && title(NotificationType.FAILED_WISPR_AUTHENTICATION) == null; i++) {
			Thread.sleep(100);
		}
		// getNextStartedService removes what it returns, so these two lines check two separate
		// recorded starts: the first with noAction, and the next one aimed at ApplicationService.
		assertEquals(IntentActions.noAction, shadowOf(app).getNextStartedService().getAction());
		assertEquals(ApplicationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Unable to connect to the hotspot", title(NotificationType.FAILED_WISPR_AUTHENTICATION));
	}

	/** Before the first start, a device with no phone number (no SIM) logs in with no made-up name. */
	@Test
	public void checkWithoutPhoneNumberKeepsTheCredentials() throws Exception {
		// Clearing FLG_HasInitialized puts the check before the first start. Calling run()
		// directly executes it on the test thread, so it has finished before the assertion.
		SettingsStore.setFlag(FlagKey.FLG_HasInitialized, false, true);
		new ConnectionCheckThread(new ApplicationServiceManager()).run();
		assertEquals("5551234567@auth.example", SettingsStore.getSetting(SettingKey.SET_RovaPortalUserID));
	}
}
