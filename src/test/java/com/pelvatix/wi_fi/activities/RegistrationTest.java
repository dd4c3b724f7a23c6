/*
 * Runs each registration flow end to end against a PortalServer on a free local port. host() keeps
 * the main looper, ApplicationService and the push relay turning until a condition holds. setUp
 * points SET_ServiceUrls at the portal, sets the device's line number and collects every
 * REG_COMPLETE local broadcast in completed. Tests start a registration screen, either
 * CarrierSelectionActivity after accepting its terms or the two user-name screens with typed
 * credentials. They then check the broadcast's Result, ResultCode and RetryInterval extras, the
 * stored settings, the portal's enrolled devices and whether the activity finished.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.a.a.error.ClientEngine;
import com.a.a.error.WifiEngine;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.ApplicationServiceManager;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.PortalServer;

/**
 * Registration against the local portal (stubs/localserver/PortalServer). The test plays the
 * host: it runs the service for the intents started to it, and the push-message service, which
 * answers the app's registration request and delivers the portal's pushes to the app's receiver
 * (ApplicationServiceManager, as its manifest entry).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * carrierRegistrationOpensDashboard expects this number as the enrolled device's phone and as
	 * the first part of the portal user ID.
	 */
	private static final String PHONE = "5551234567";
	private Application app;
	private PortalServer portal;
	private ServiceController<ApplicationService> service;
	/**
	 * Holds broadcasts in the order they arrive and is never cleared within a test, so
	 * userPasswordRegistration waits first for size 1 and then for size 2.
	 */
	private final List<Intent> completed = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppContext.initialize(app);
		// Engine tests that ran before in this JVM may leave their own engine as the engine singleton.
		Field engine = ClientEngine.class.getDeclaredField("instance");
		// The field is private and static, so it is read and written through reflection with a
		// null target; a WifiEngine already stored there is kept.
		engine.setAccessible(true);
		if (!(engine.get(null) instanceof WifiEngine)) {
			engine.set(null, null);
		}
		// Port 0 lets the system choose a free port, and url("/") gives the base address the app
		// is pointed at.
		portal = new PortalServer(0);
		SettingsStore.setSetting(SettingKey.SET_ServiceUrls, portal.url("/"), true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				completed.add(intent);
			}
		}, new IntentFilter("com.pelvatix.wi_fi.REG_COMPLETE"));
	}

	@After
	public void tearDown() {
		// Stops the server; each test starts a new one in setUp.
		portal.stop();
	}

	/** Runs the main looper, the service and the push service until the condition holds. */
	private void host(BooleanSupplier done) throws Exception {
		// At most 1500 rounds of 10 ms of sleep (about 15 s, plus the work done) before the "timed
		// out" assertion. Each round handles at most one started service intent and one push.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			// A push registration request is answered at once, with an ID built as "push-" plus
			// the sender; carrierRegistrationOpensDashboard checks this exact value.
			if (started != null && "com.google.android.c2dm.intent.REGISTER".equals(started.getAction())) {
				new ApplicationServiceManager().onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION")
						.putExtra("registration_id", "push-" + started.getStringExtra("sender")));
			} else if (started != null) {
				// The first intent creates the service, and later intents reuse the same
				// controller, so service state carries over between commands; the round number
				// serves as the start ID.
				service = service == null ? Robolectric.buildService(ApplicationService.class, started).create()
						: service.withIntent(started);
				service.startCommand(0, i);
			}
			// Each queued push becomes a RECEIVE intent, with every map entry copied over as a
			// string extra.
			Map<String, String> push = portal.pushes.poll();
			if (push != null) {
				Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
				for (Map.Entry<String, String> e : push.entrySet()) {
					message.putExtra(e.getKey(), e.getValue());
				}
				new ApplicationServiceManager().onReceive(app, message);
			}
			Thread.sleep(10);
		}
		// A last idle delivers anything posted during the final round before the condition is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	private CarrierSelectionActivity acceptTerms() {
		CarrierSelectionActivity activity = Robolectric.buildActivity(CarrierSelectionActivity.class).setup().get();
		activity.VZWonClick(null);
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The terms must show some message before they are accepted.
		assertTrue(shadowOf(terms).getMessage().toString().length() > 0);
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void carrierRegistrationOpensDashboard() throws Exception {
		final CarrierSelectionActivity activity = acceptTerms();
		assertTrue(activity.progressDialog.isShowing());
		// The carrier screen finishes only after a successful registration.
		host(() -> activity.isFinishing());

		// The last broadcast is used, since more than one may arrive during the flow.
		Intent result = completed.get(completed.size() - 1);
		assertTrue(result.getBooleanExtra("Result", false));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.progressDialog.isShowing());
		assertFalse(SettingsStore.getSetting(SettingKey.SET_RegistrationTimestamp).isEmpty());
		assertEquals(portal.projectId, SettingsStore.getSetting(SettingKey.SET_GCMProjectID));
		assertEquals("push-" + portal.projectId, SettingsStore.getSetting(SettingKey.SET_GCMRegistrationID));
		// The portal keys devices by install GUID; the key and password it issued must match the
		// ones stored on the device.
		Map<String, String> device = portal.devices.get(SettingsStore.getInstallGuid());
		assertEquals(PHONE, device.get("phone"));
		assertEquals(device.get("key"), SettingsStore.getSetting(SettingKey.SET_EncryptionString));
		assertEquals(PHONE + "@auth.example", SettingsStore.getSetting(SettingKey.SET_RovaPortalUserID));
		assertEquals(device.get("password"), SettingsStore.getSetting(SettingKey.SET_RovaPortalPassword));
	}

	@Test
	public void busyPortalGivesRetryWindow() throws Exception {
		// The portal answers busy with 15, which arrives as ResultCode 2 and RetryInterval 15. The
		// screen stays open with an alert, and no registration timestamp is stored.
		portal.busy(15);
		final CarrierSelectionActivity activity = acceptTerms();
		host(() -> !completed.isEmpty());

		Intent result = completed.get(0);
		assertFalse(result.getBooleanExtra("Result", true));
		assertEquals(2, result.getIntExtra("ResultCode", 0));
		assertEquals(15, result.getIntExtra("RetryInterval", 0));
		assertFalse(activity.isFinishing());
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("We are unable to verify your account at this time.  Please try again later.",
				shadowOf(alert).getMessage().toString());
		assertTrue(SettingsStore.getSetting(SettingKey.SET_RegistrationTimestamp).isEmpty());
	}

	private static void login(Activity activity, String user, String password) {
		((TextView) activity.findViewById(R.id.UsernameEditText)).setText(user);
		((TextView) activity.findViewById(R.id.PasswordEditText)).setText(password);
	}

	/** The user name screen adds the realm to a name without "@"; the enterprise one sends it as typed. */
	@Test
	public void userPasswordRegistration() throws Exception {
		FiOSRegistrationActivity fios = Robolectric.buildActivity(FiOSRegistrationActivity.class).setup().get();
		login(fios, "user1", "secret");
		// fios_login receives the user-name field as its view argument.
		fios.fios_login(fios.findViewById(R.id.UsernameEditText));
		// completed keeps the first broadcast, so the second flow below waits for a size of 2.
		host(() -> completed.size() == 1);
		assertEquals("user1@wifi.provider.example", SettingsStore.getSetting(SettingKey.SET_RovaPortalUserID));
		assertEquals("secret", SettingsStore.getSetting(SettingKey.SET_RovaPortalPassword));
		assertTrue(completed.get(0).getBooleanExtra("Result", false));
		assertEquals(MainActivity.class.getName(), shadowOf(fios).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fios.isFinishing());

		EnterpriseRegistrationActivity enterprise = Robolectric.buildActivity(EnterpriseRegistrationActivity.class).setup().get();
		login(enterprise, "user2", "secret2");
		enterprise.fios_login(enterprise.findViewById(R.id.UsernameEditText));
		host(() -> completed.size() == 2);
		assertEquals("user2", SettingsStore.getSetting(SettingKey.SET_RovaPortalUserID));
		assertTrue(enterprise.isFinishing());
	}

	/** Without the phone number, the user the portal would enrol, nothing is sent and the alert says why. */
	@Test
	public void emptyUserNameIsNotSent() throws Exception {
		// An empty line number ends with ResultCode 4 and an alert, the portal enrols no device,
		// and the screen stays open.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("");
		CarrierSelectionActivity activity = acceptTerms();
		host(() -> !completed.isEmpty());
		assertEquals(4, completed.get(0).getIntExtra("ResultCode", 0));
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Unable to retreive your device's phone number. Please make sure your SIM is installed in this device.",
				shadowOf(alert).getMessage().toString());
		assertTrue(portal.devices.isEmpty());
		assertFalse(activity.isFinishing());
	}
}
