/*
 * Drives one app start on Robolectric's main looper. It optionally seeds settings, a hotspot table
 * and Wi-Fi scan results, then starts the splash, then whatever activity the splash starts, and
 * finally dumps the visible screen. Every wait polls: a short sleep, then idling the main looper,
 * because work queued for the main thread runs only when the looper is idled.
 */
package com.pelvatix.wi_fi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.wi_fi.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Starts the app under Robolectric (not part of the test run; see README): launches the launcher
 * activity, lets its startup route, prints the screen shown with its visible texts and writes it
 * to target/screen.png. -Dapp.registered=true starts it as a registered phone with a hotspot
 * directory of one hotspot (-Dapp.hotspot, default CafeNet) that the Wi-Fi scan finds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("app.registered")) {
			// Seeds state before any activity exists, so the splash sees it on its first pass. The
			// registration timestamp is set one day (86400000 ms) before now, and a registration
			// ID is stored.
			AppContext.initialize(app);
			SettingsStore.setSetting(SettingKey.SET_RegistrationTimestamp,
					String.valueOf(System.currentTimeMillis() - 86400000L), true);
			SettingsStore.setSetting(SettingKey.SET_GCMRegistrationID, "local", true);
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(SettingsStore.HOTSPOTS_DB), null);
			// The table has one column and a single row naming the hotspot. The scan result below
			// uses the same name, so the network found in range is also in the directory.
			db.execSQL("CREATE TABLE Hotspots (NetworkName_SSID TEXT)");
			String hotspot = System.getProperty("app.hotspot", "CafeNet");
			db.execSQL("INSERT INTO Hotspots VALUES (?)", new Object[] { hotspot });
			db.close();
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
					Collections.singletonList(ShadowScanResult.newInstance(hotspot, "00:11:22:33:44:55", "", -60, 2412)));
		}
		Activity shown = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = null;
		// Polls up to 300 times at 10 ms each, about 3 seconds. The loop stops as soon as the
		// splash has started another activity; next stays null if it never does.
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(shown).getNextStartedActivity();
		}
		if (next != null) {
			System.out.println("Splash starts " + next.getComponent().getClassName());
			Class<?> target;
			try {
				target = Class.forName(next.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				target = null;
				System.out.println("(not in the build yet; the splash is shown)");
			}
			if (target != null) {
				// The next activity is built with the splash's intent, so it gets the same extras.
				// It then gets a fixed 50 × 10 ms of idling, because there is no event to wait
				// for.
				shown = Robolectric.buildActivity(target.asSubclass(Activity.class), next).setup().get();
				for (int i = 0; i < 50; i++) {
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		}
		View decor = shown.getWindow().getDecorView();
		System.out.println("Shown: " + shown.getClass().getSimpleName());
		printTexts(decor);
		// The bitmap takes the decor view's size after setup() has laid it out; createBitmap
		// throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth-first and prints each non-empty TextView. A view that is not shown
	 * cuts off its whole subtree, which isShown would report as hidden anyway.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
