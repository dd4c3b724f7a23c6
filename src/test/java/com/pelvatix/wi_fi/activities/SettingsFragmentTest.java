/*
 * Robolectric tests that drive the settings screen the way a user does: each test taps a
 * preference row by its key through tap(), then checks the stored flag, the system service, the
 * dialog or the activity started. setUp() gives every test a fresh application, runs AsyncTask
 * work inline and attaches SettingsFragment to a plain Activity before any tap, so that rootView
 * and its list already exist. Tests that open a confirmation dialog read it through
 * ShadowAlertDialog and press its button, then idle the main looper so the work behind it has
 * finished before the assertions run.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.FlagKey;
import com.pelvatix.wi_fi.NotificationType;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	private Application app;
	private Activity host;
	private SettingsFragment fragment;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppContext.initialize(app);
		// Runs every AsyncTask body on the calling thread, so the fragment's background work, such
		// as unpacking the database, is done once the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The data-limit switch is enabled only with both a cap and a cap date.
		SettingsStore.setSetting(SettingKey.SET_CapLimit, "5", true);
		SettingsStore.setSetting(SettingKey.SET_CapDate, "1", true);
		fragment = new SettingsFragment();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// commitNow() attaches the fragment synchronously; with a plain commit() rootView could
		// still be null when tap() looks up the list.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
	}

	/** Taps the row of the preference, as the user does. */
	private Preference tap(String key) {
		// rootView is read directly, so it must stay visible to this package.
		ListView list = (ListView) fragment.rootView.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// Clicking by position and id reaches the list's item-click handler as a real tap
				// does; the view argument may be null here.
				list.performItemClick(null, i, adapter.getItemId(i));
				// Idling runs whatever the click posted, such as a dialog being shown or an
				// AsyncTask result, before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return (Preference) item;
			}
		}
		// Reached when no row has the key, for example when the preference is missing from the
		// list.
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void switchesStoreTheirFlagsAndNotificationsOffCancelsThem() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under the type's code as its id, so the final size check shows whether turning
		// notifications off cancels it.
		nm.notify(NotificationType.AVAILABLE_HOTSPOT.getCode(), new Notification());

		// After one tap the switch is checked, so it starts off and the tap turns auto-connect on
		// and stores the flag.
		assertTrue(((SwitchPreference) tap("auto_connect_preference")).isChecked());
		assertTrue(SettingsStore.getFlag(FlagKey.FLG_AutoConnect));
		// One tap clears the flag, so with a cap and a cap date set this switch starts on.
		tap("data_limit_warn_preference");
		assertFalse(SettingsStore.getFlag(FlagKey.FLG_DATALIMIT_NOTIF));
		tap("Notification_preference");
		assertFalse(SettingsStore.getFlag(FlagKey.FLG_NOTIFICATIONS));
		// No notifications are left: switching notifications off cancelled the hotspot notice
		// posted above.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void wifiSwitchTurnsWifiOffAndOn() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts on, so the first tap turns it off and the second turns it back on.
		wifi.setWifiEnabled(true);
		tap("WiFi_Switch");
		assertFalse(wifi.isWifiEnabled());
		tap("WiFi_Switch");
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void updateUnpacksTheDatabaseAfterTheMobileDataWarning() throws Exception {
		// Builds the path of the main expansion file for version 28 and writes there a zip holding
		// one entry named like the hotspot database; the entry's content is arbitrary.
		String zip = Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 28));
		new File(zip).getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(SettingsStore.HOTSPOTS_DB));
			out.write("db".getBytes());
		}
		Preference update = tap("Update_Hotspot");
		// Not on Wi-Fi: the user is asked first.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the mobile-data warning starts the update.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The entry is unpacked to the app's database path under the same name.
		assertTrue(app.getDatabasePath(SettingsStore.HOTSPOTS_DB).exists());
		// The summary carries today's date in MM/dd/yyyy form.
		assertEquals("Last updated on " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()), update.getSummary());
		// The preference is enabled again once the update is done.
		assertTrue(update.isEnabled());
	}

	@Test
	public void updateWithoutTheExpansionFileOpensTheDownloadScreen() {
		// No expansion zip is written in this test, so after the warning the fragment hands over
		// to the download screen.
		tap("Update_Hotspot");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(HotspotsDownloadActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void locationSwitchOpensLocationSettingsAndVersionIsShown() {
		tap("location_preference");
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
		// The version row shows the app's version name, here 1.0.
		assertEquals("1.0", fragment.findPreference("App_Version").getSummary());
	}

	@Test
	public void termsDialogShowsTheTermsText() {
		tap("TandC");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// android.R.id.message is the alert's own message view.
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains("terms and conditions of the app"));
	}

	@Test
	public void faqOpensAndLoadsItsPage() {
		tap("FAQS");
		Intent next = shadowOf(host).getNextStartedActivity();
		// The FAQ screen is built from the intent the tap started, so any extras it needs are
		// passed along.
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, next).setup().get();
		WebView page = (WebView) faq.findViewById(com.pelvatix.wi_fi.R.id.faqs);
		// The page is loaded from data rather than from a URL, so the check reads the content of
		// the last loadData() call.
		assertTrue(shadowOf(page).getLastLoadData().data.contains("frequently asked questions"));
	}
}
