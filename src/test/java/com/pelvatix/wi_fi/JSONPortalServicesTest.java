/*
 * Runs the portal client's enrollment, check-in and configuration calls against a local
 * PortalServer. Enrollment comes first and yields the key the server keeps for the device. Once
 * that key is stored as SET_EncryptionString, the server can read the later requests; with a
 * different key, check-in returns an empty string.
 */
package com.pelvatix.wi_fi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.PortalServer;

/** The portal client against the local portal: the encrypted check-in and configuration. */
@RunWith(RobolectricTestRunner.class)
public class JSONPortalServicesTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		AppContext.initialize(RuntimeEnvironment.getApplication());
		shadowOf((TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number("5551234567");
		portal = new PortalServer(0);
		// The first URL in the list points at port 1, where nothing listens, and the second at the
		// local portal. Because the calls succeed, the client must move on to the second URL after
		// the first fails.
		SettingsStore.setSetting(SettingKey.SET_ServiceUrls, "http://127.0.0.1:1/ " + portal.url("/"), true);
		SettingsStore.setSetting(SettingKey.SET_GCMRegistrationID, "push-1", true);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The requests go out encrypted with the pushed key, and the answers are read decrypted. */
	@Test
	public void checkInAndConfigurationAreEncrypted() {
		JSONPortalServices services = new JSONPortalServices();
		EnrollmentResult enrolled = (EnrollmentResult) JSONPortalServices.fromJson(services.register(),
				EnrollmentResult.class);
		// Enrollment's result code is compared with the Success ordinal, while check-in and
		// configuration report 0 as an Integer.
		assertEquals(ResultCode.Success.ordinal(), enrolled.ResultCode);
		assertTrue(enrolled.EnrollmentPolicyResult.Result);
		assertEquals(SettingsStore.getInstallGuid(), enrolled.DeviceUUID);
		// The key is read directly from the server's per-device map, looked up by the UUID just
		// enrolled.
		String key = portal.devices.get(enrolled.DeviceUUID).get("key");

		SettingsStore.setSetting(SettingKey.SET_EncryptionString, key, true);
		CheckInResult checkIn = new com.google.gson.Gson().fromJson(services.checkIn(), CheckInResult.class);
		assertEquals(Integer.valueOf(0), checkIn.ResultCode);
		assertEquals(enrolled.DeviceUUID, checkIn.DeviceUUID);
		ProvisionsResult provisions = new com.google.gson.Gson().fromJson(services.getConfiguration(),
				ProvisionsResult.class);
		assertEquals(Integer.valueOf(0), provisions.ResultCode);

		// With another key the portal can't read the request.
		SettingsStore.setSetting(SettingKey.SET_EncryptionString, "AAAAAAAAAAAAAAAAAAAAAA==", true);
		// An empty string is what checkIn returns when the portal can't read the request.
		assertEquals("", services.checkIn());
	}
}
