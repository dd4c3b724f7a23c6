/*
 * Verifies the downloaded expansion files off the UI thread. onPreExecute switches the screen to
 * the status view. doInBackground checks that each file exists at its expected size, reads every
 * zip entry to its end and looks for the hotspot database. onPostExecute shows the outcome: on
 * success it starts the service's initialize action and replaces this screen with Splash; on
 * failure it only shows the failure text.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.IntentActions;
import com.pelvatix.wi_fi.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Checks that each required expansion file is in place, reads whole and holds the hotspot database;
 * then has the service unpack the database and goes back to the start screen.
 */
final class DownloadVerifyTask extends AsyncTask<Object, Void, Boolean> {
	private final HotspotsDownloadActivity activity;

	DownloadVerifyTask(HotspotsDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.dashboard.setVisibility(View.VISIBLE);
		activity.cellularApproval.setVisibility(View.GONE);
		activity.statusText.setText(R.string.text_verifying_download);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		for (DownloadFileSpec fileSpec : HotspotsDownloadActivity.requiredFiles) {
			String fileName = Helpers.getExpansionAPKFileName(activity, fileSpec.required, fileSpec.version);
			// doesFileExist checks that the file is there at fileSize bytes; false as the last
			// argument keeps a file of the wrong size on disk.
			if (!Helpers.doesFileExist(activity, fileName, fileSpec.fileSize, false)) {
				return false;
			}
			boolean hasDatabase = false;
			// Reading each entry to its end checks its CRC; a damaged file throws.
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(Helpers.generateSaveFileName(activity, fileName)))) {
				byte[] buffer = new byte[8192];
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					// A destroyed activity stops the check between entries and counts as a
					// failure.
					if (activity.destroyed) {
						return false;
					}
					// Only an entry with exactly this name at the archive's root counts;
					// data/Hotspots.sqlite does not.
					hasDatabase |= entry.getName().equals("Hotspots.sqlite");
					// read returns -1 at the entry's end, which ends the loop; the bytes read are
					// discarded.
					while (zip.read(buffer) > 0) {
					}
				}
			} catch (IOException e) {
				// An archive that cannot be read or is damaged fails the whole check.
				return false;
			}
			// A file that is not the main file passes without the database.
			if (fileSpec.required && !hasDatabase) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean verified) {
		if (!verified) {
			activity.statusText.setText(R.string.text_verification_failed);
			return;
		}
		activity.statusText.setText(R.string.text_verification_complete);
		// The service's initialize action is what unpacks the database; Splash then starts over
		// with the database in place.
		activity.startService(new Intent(activity, ApplicationService.class).setAction(IntentActions.initializeService));
		activity.startActivity(new Intent(activity, Splash.class));
		// finish removes this screen, so Back does not return to it.
		activity.finish();
	}
}
