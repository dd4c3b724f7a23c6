/*
 * Handles the accept button of the cellular prompt through the activity's downloader service and
 * its prompt view.
 */
package com.pelvatix.wi_fi.activities;

import android.view.View;

import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * Lets the download go on over mobile data and continues it, hiding the cellular prompt.
 */
final class RetryDownloadClickListener implements View.OnClickListener {
	private final HotspotsDownloadActivity activity;

	RetryDownloadClickListener(HotspotsDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The flag is set before the continue request, so that the resumed download may use mobile
		// data.
		activity.downloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
		activity.downloaderService.requestContinueDownload();
		activity.cellularApproval.setVisibility(View.GONE);
	}
}
