/*
 * Robolectric tests of the launcher's routing: route() starts Splash, waits until it starts
 * another activity and returns that screen's short class name. Before routing, each test sets up
 * the stored registration values and decides whether the hotspot database file exists; together
 * these pick the dashboard, the hotspot download or carrier registration.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppContext.initialize(app);
	}

	/** Starts the launcher and returns the class name of the screen it leaves for. */
	static String route() throws InterruptedException {
		// setup() runs create, start and resume, so Splash has already begun its checks before
		// polling starts.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Polls for up to about two seconds (200 rounds of 10 ms), because the next screen may be
		// started after work off the main thread or after a delayed post.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				// Splash must finish itself when it leaves, so that Back does not return to it.
				assertTrue(splash.isFinishing());
				// Short names are relative to the package, e.g. .activities.MainActivity.
				return next.getComponent().getShortClassName();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("Splash started nothing");
	}

	private void register() {
		// Both a registration time and a push registration id are stored here to mark the phone as
		// registered.
		SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp, "1700000000000", true);
		SettingsStore.setSetting(SettingKey.SET_GCMRegistrationID, "gcm-id", true);
	}

	@Test
	public void registeredPhoneWithHotspotsGoesToDashboard() throws Exception {
		register();
		File db = app.getDatabasePath(SettingsStore.HOTSPOTS_DB);
		db.getParentFile().mkdirs();
		// createNewFile() returning true shows the file was absent before; an empty file is enough
		// for Splash to treat the hotspots as present.
		assertTrue(db.createNewFile());
		assertEquals(".activities.MainActivity", route());
	}

	/** A user name and password registration, which has no push registration id, is kept. */
	@Test
	public void userPasswordRegisteredPhoneGoesToDashboard() throws Exception {
		FiOSRegistrationActivity fios = Robolectric.buildActivity(FiOSRegistrationActivity.class).setup().get();
		// A successful REG_COMPLETE result stores the registration the way the user-and-password
		// screen does.
		new FiOSRegistrationReceiver(fios).onReceive(app, new Intent("com.pelvatix.wi_fi.REG_COMPLETE").putExtra("Result", true));
		File db = app.getDatabasePath(SettingsStore.HOTSPOTS_DB);
		db.getParentFile().mkdirs();
		assertTrue(db.createNewFile());
		assertEquals(".activities.MainActivity", route());
	}

	@Test
	public void registeredPhoneWithoutHotspotsGoesToDownload() throws Exception {
		register();
		// The phone is registered but has no database file, so the hotspots must be downloaded
		// first.
		assertEquals(".activities.HotspotsDownloadActivity", route());
	}

	@Test
	public void unregisteredPhoneGoesToRegistration() throws Exception {
		assertEquals(".activities.CarrierSelectionActivity", route());
		// A carrier-registered phone whose push registration was dropped registers again.
		SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp, "1700000000000", true);
		SettingsStore.setSetting(SettingKey.SET_GCMProjectID, "project-1", true);
		assertEquals(".activities.CarrierSelectionActivity", route());
	}
}
