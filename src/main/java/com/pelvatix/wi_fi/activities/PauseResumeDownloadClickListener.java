/*
 * Handles the pause and resume button: it reads the activity's paused flag, sends the matching
 * request to the downloader service, then passes the opposite of the flag it read to
 * setPausedState.
 */
package com.pelvatix.wi_fi.activities;

import android.view.View;

/**
 * Pauses a running download or continues a paused one, and switches the button's label.
 */
final class PauseResumeDownloadClickListener implements View.OnClickListener {
	private final HotspotsDownloadActivity activity;

	PauseResumeDownloadClickListener(HotspotsDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.paused) {
			activity.downloaderService.requestContinueDownload();
		} else {
			activity.downloaderService.requestPauseDownload();
		}
		HotspotsDownloadActivity.setPausedState(activity, !activity.paused);
	}
}
