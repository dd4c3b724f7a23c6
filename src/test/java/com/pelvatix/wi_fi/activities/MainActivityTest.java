/*
 * Drives MainActivity through Robolectric lifecycles: tab switching, the refresh broadcast, stop
 * and destroy, recreation, and the notice shown after a recent registration. start writes a
 * registration timestamp a given number of minutes in the past before setup, so the activity sees
 * either an older registration (120 minutes, no dialog) or a recent one (12 minutes, notice
 * shown). Tabs are found as the siblings of R.id.menuitem1, and the fragment shown is whichever
 * one sits in the R.id.stuff container.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.IntentActions;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		AppContext.initialize(RuntimeEnvironment.getApplication());
	}

	private MainActivity start(long registeredMinutesAgo) {
		// Minutes become milliseconds: 120 minutes is 7,200,000 ms before now. The timestamp is
		// written before buildActivity, so onCreate can already see it.
		SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp,
				String.valueOf(System.currentTimeMillis() - registeredMinutesAgo * 60000), true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Fragment shown(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.stuff);
	}

	@Test
	public void tabClickShowsEachFragment() {
		MainActivity activity = start(120);
		// At 120 minutes no alert is raised.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.menuitem1).getParent();
		Class<?>[] expected = { MainFragment.class, HotspotsFragment.class, SettingsFragment.class };
		// Clicking in the order 1, 2, 0 moves selection away from a different tab each time. After
		// each click, tab (i + 1) % 3 must have its image hidden; for example, after tab 2 is
		// clicked, tab 0's image is hidden.
		for (int i : new int[] { 1, 2, 0 }) {
			View tab = tabs.getChildAt(i);
			tab.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[i], shown(activity).getClass());
			assertEquals(View.VISIBLE, tab.findViewById(R.id.image).getVisibility());
			assertEquals(View.INVISIBLE, tabs.getChildAt((i + 1) % 3).findViewById(R.id.image).getVisibility());
		}
	}

	/** A REFRESH_UI broadcast redraws the Main tab (here: Wi-Fi off). */
	@Test
	public void refreshBroadcastRedrawsMainTab() throws Exception {
		MainActivity activity = start(120);
		MainFragment main = (MainFragment) shown(activity);
		TextView message = (TextView) main.rootView.findViewById(R.id.TextViewMessage);
		// Cleared so that the loop below can wait for the redraw to fill it in again.
		message.setText("");
		((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(new Intent(IntentActions.refreshUi));
		// sendBroadcast delivers asynchronously. The loop waits up to 200 rounds of 10 ms (about 2
		// s) of real time, idling the looper each round, until the text appears.
		for (int i = 0; i < 200 && message.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Wi-Fi is turned off.", message.getText().toString());
		assertEquals(View.VISIBLE, main.rootView.findViewById(R.id.ButtonEnableWiFi).getVisibility());
		// refreshing is back to false once the redraw has finished.
		assertTrue(!activity.refreshing);
	}

	/** Leaving the dashboard before the first login. */
	@Test
	public void stopOnFreshStart() {
		// A null session stands for a first start, before any login; stopping then must start no
		// other activity.
		AppContext.session = null;
		Robolectric.buildActivity(MainActivity.class).setup().stop();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The list the data warning's NO builds leaves with the Hotspots tab and comes back with it. */
	@Test
	public void hotspotListStaysOnItsTab() {
		MainActivity activity = start(120);
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.menuitem1).getParent();
		View stuff = activity.findViewById(R.id.stuff);
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// NEGATIVE on the data dialog builds the hotspot list inside the Hotspots tab.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		for (int i : new int[] { 1, 2, 0, 1 }) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The list is found under R.id.stuff only while tab 1 is selected, and it reappears on
			// the second visit to tab 1.
			assertEquals(i == 1, stuff.findViewById(R.id.listview) != null);
		}
	}

	/** After back (destroy), the old dashboard no longer takes refresh broadcasts. */
	@Test
	public void destroyedDashboardTakesNoBroadcasts() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		controller.pause().stop().destroy();
		// sendBroadcastSync delivers before it returns, so refreshing staying false shows that the
		// destroyed activity no longer receives the broadcast.
		LocalBroadcastManager.getInstance(AppContext.context).sendBroadcastSync(new Intent(IntentActions.refreshUi));
		assertFalse(activity.refreshing);
	}

	/** The system recreates the dashboard (process death) with the Hotspots tab added. */
	@Test
	public void recreatedWithHotspotsTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewGroup) controller.get().findViewById(R.id.menuitem1).getParent()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate saves state, destroys the activity and builds a new one; the restored fragments
		// must include the Hotspots fragment.
		controller.recreate();
		assertTrue(controller.get().getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HotspotsFragment));
	}

	@Test
	public void recentRegistrationShowsNotice() {
		// 12 minutes ago counts as recent, and the notice dialog is left showing.
		start(12);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
