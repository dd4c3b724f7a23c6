/*
 * Tests the hotspot download screen with and without an expansion file. With a file of the
 * expected size already in place, the screen starts no download, hands the extraction to
 * ApplicationService and moves on to Splash. The test then runs that service and reads the
 * extracted database. Without a file, the screen starts HotspotDownloaderService, binds to it and
 * shows its state, which ends unlicensed here. setUp makes paused AsyncTasks run synchronously on
 * the caller, so their effects are visible without waiting.
 */
package com.pelvatix.wi_fi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.HotspotDownloaderService;
import com.pelvatix.wi_fi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HotspotsDownloadActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppContext.initialize(app);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void expansionFilePresentSkipsDownloadAndExtractsDatabase() throws Exception {
		// Builds a one-row SQLite database to pack into the expansion file. The extracted copy is
		// later checked against it by length and content.
		File db = new File(app.getCacheDir(), "Hotspots.sqlite");
		SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
		sql.execSQL("CREATE TABLE Hotspots (ISPID INTEGER, CityName TEXT)");
		sql.execSQL("INSERT INTO Hotspots VALUES (1, 'Lyon')");
		sql.close();
		// This is the name the downloader library derives for the main expansion file of version
		// code 28; the zip written there holds the database under its own name.
		File obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 28)));
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("Hotspots.sqlite"));
			zip.write(Files.readAllBytes(db.toPath()));
		}
		// The required file's expected size is set to the zip just written, so the size check
		// counts the file as complete.
		HotspotsDownloadActivity.requiredFiles[0].fileSize = obb.length();

		HotspotsDownloadActivity activity = Robolectric.buildActivity(HotspotsDownloadActivity.class).setup().get();

		// The screen joins the download service (a bind, which Robolectric lists too) but starts none.
		Intent service;
		// Drains recorded service starts up to the one for ApplicationService. Every start before
		// it, such as the bind to the download service, must carry no extras, which shows that no
		// download was requested.
		while (!ApplicationService.class.getName().equals((service = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
			assertNull(service.getExtras());
		}
		assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The captured intent runs on a real service instance. Extraction finishes off the test
		// thread, so the loop waits up to 100 × 50 ms for the extracted file to reach the source
		// database's length.
		Robolectric.buildService(ApplicationService.class, service).create().startCommand(0, 1);
		File extracted = app.getDatabasePath("Hotspots.sqlite");
		for (int i = 0; i < 100 && extracted.length() != db.length(); i++) {
			Thread.sleep(50);
		}
		// The database and cursor are opened read-only and closed by try-with-resources before the
		// test ends.
		try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(extracted.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = copy.rawQuery("SELECT CityName FROM Hotspots", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Lyon", c.getString(0));
		}
	}

	/** Starts the screen with no expansion file, joined to the download service it started. */
	private ServiceController<HotspotDownloaderService> startWithoutFile(ActivityController<HotspotsDownloadActivity> screen) {
		// Only create() runs at first, so onCreate starts the download service before anything is
		// bound. The bind is then wired to the binder of a real service instance. Only after that
		// do start, resume and visible run, so the screen's bind connects to that instance.
		screen.create();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(HotspotDownloaderService.class.getName(), started.getComponent().getClassName());
		ServiceController<HotspotDownloaderService> service = Robolectric.buildService(HotspotDownloaderService.class, started).create();
		shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.get().onBind(started));
		screen.start().resume().visible();
		// Idling lets queued main-thread work, such as the service connection callback, run before
		// the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void withoutExpansionFileTheDownloadEndsUnlicensed() {
		ActivityController<HotspotsDownloadActivity> screen = Robolectric.buildActivity(HotspotsDownloadActivity.class);
		ServiceController<HotspotDownloaderService> service = startWithoutFile(screen);
		HotspotsDownloadActivity activity = screen.get();
		assertEquals(app.getString(R.string.state_idle), activity.statusText.getText().toString());

		// Starting the service runs the download, which fails its licence check. Idling lets that
		// state reach the screen, which also hides the progress dashboard.
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.state_failed_unlicensed), activity.statusText.getText().toString());
		assertEquals(View.GONE, activity.dashboard.getVisibility());
	}

	@Test
	public void pauseButtonSwitchesItsLabel() {
		ActivityController<HotspotsDownloadActivity> screen = Robolectric.buildActivity(HotspotsDownloadActivity.class);
		startWithoutFile(screen);
		HotspotsDownloadActivity activity = screen.get();
		assertEquals(app.getString(R.string.text_button_pause), activity.pauseButton.getText().toString());

		// The label changes at once on the click, while the paused state shows only after the
		// looper is idled.
		activity.pauseButton.performClick();
		assertEquals(app.getString(R.string.text_button_resume), activity.pauseButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.state_paused_by_request), activity.statusText.getText().toString());

		activity.pauseButton.performClick();
		assertEquals(app.getString(R.string.text_button_pause), activity.pauseButton.getText().toString());
		// Going on needs the licence server, which refuses.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.state_failed_unlicensed), activity.statusText.getText().toString());
	}
}
