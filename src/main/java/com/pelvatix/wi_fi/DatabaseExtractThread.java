/*
 * Makes sure the hotspot database is in place, on its own thread. When no database file exists
 * yet, it finds the downloaded expansion archive and unzips it into the folder that holds the
 * database path. Any exception is logged as an error and not thrown.
 */
package com.pelvatix.wi_fi;

import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

/**
 * Extracts Hotspots.sqlite from the downloaded expansion file if the database doesn't already exist.
 */
final class DatabaseExtractThread extends Thread {
	final ApplicationService service;
	
	DatabaseExtractThread(final ApplicationService service) {
		this.service = service;
	}

	public final void run() {
		try {
			final String path = AppContext.context.getApplicationInfo().dataDir;
			final File dbPath = AppContext.context.getDatabasePath(SettingsStore.HOTSPOTS_DB);
			
			// An existing database is never overwritten; extraction happens only when the file is
			// absent.
			if (!dbPath.exists()) {
				String outputFile = Helpers.getExpansionAPKFileName(AppContext.context, true, 28);
				Log.d("File: ", outputFile);
				outputFile = Helpers.generateSaveFileName(AppContext.context, outputFile);
				Log.d("File: ", outputFile);
				final File hotspotsZip = new File(outputFile);
				// If the expansion file has not been downloaded yet, nothing is extracted, and a
				// later run finds the database still missing and tries again.
				if (hotspotsZip.exists()) {
					Log.d("Unzipping: ", outputFile);
					AppUtils.unzip(outputFile, dbPath.getParent());
					final File dataDirZip = new File(path, "hotspots.zip");
					// Deletes any hotspots.zip in the app's data directory after unzipping,
					// whether or not one is there.
					dataDirZip.delete();
				}
			}
		} catch (final Exception ex) {
			AppContext.getLogger().log(ApplicationService.TAG, LogLevel.Error, "Hotspots Extract", ex);
		}
	}
}
