/*
 * Makes sure the hotspot expansion files are on the device and downloads them if they are missing.
 * onCreate builds the UI and checks each entry of requiredFiles by expected name and size. It then
 * either starts DownloadVerifyTask at once or asks DownloaderService to download, passing a
 * PendingIntent that reopens this activity. During a download the library calls back through the
 * IDownloaderClient methods, which link the messenger, switch the panels and pause button, and
 * fill in the progress views. onStart and onStop connect and disconnect the client stub.
 */
package com.pelvatix.wi_fi.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.pelvatix.wi_fi.HotspotDownloaderService;
import com.pelvatix.wi_fi.R;

/**
 * Downloads the hotspot expansion files.
 */
public class HotspotsDownloadActivity extends Activity implements IDownloaderClient {
	/**
	 * Expansion files that must be present on the device.
	 */
	static final DownloadFileSpec[] requiredFiles = { new DownloadFileSpec() };

	TextView statusText;
	View dashboard;
	View cellularApproval;
	private ProgressBar progressBar;
	Button pauseButton;
	private Button wifiSettingsButton;
	/**
	 * Tracks what the pause button label shows. updatePauseButton is the only method in this class
	 * that writes it.
	 */
	boolean paused;
	boolean destroyed;

	IDownloaderService downloaderService;
	private IStub downloaderClient;

	private TextView progressFraction;
	private TextView progressPercentage;
	private TextView averageSpeed;
	private TextView timeRemaining;

	/**
	 * Holds the last state shown in statusText. It starts at 0, so the first non-zero state
	 * callback always sets the text.
	 */
	private int downloadState;

	/**
	 * Static entry point that simply forwards to updatePauseButton.
	 */
	static void setPausedState(HotspotsDownloadActivity activity, boolean paused) {
		activity.updatePauseButton(paused);
	}

	private void updatePauseButton(boolean paused) {
		this.paused = paused;
		// When paused is true the button shows the resume label, otherwise the pause label.
		int stringResourceID = paused ? R.string.text_button_resume
				: R.string.text_button_pause;
		pauseButton.setText(stringResourceID);
	}

	private void startVerifyTask() {
		new DownloadVerifyTask(this).execute(new Object());
	}

	private void initDownloadUi() {
		// The stub is created before the layout so onStart can connect it. Calling this method
		// again replaces the stub and every view reference.
		downloaderClient = DownloaderClientMarshaller
				.CreateStub(this, HotspotDownloaderService.class);
		setContentView(R.layout.downloadmain);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		statusText = (TextView) findViewById(R.id.statusText);
		progressFraction = (TextView) findViewById(R.id.progressAsFraction);
		progressPercentage = (TextView) findViewById(R.id.progressAsPercentage);
		averageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
		timeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
		dashboard = findViewById(R.id.downloaderDashboard);
		cellularApproval = findViewById(R.id.approveCellular);
		pauseButton = (Button) findViewById(R.id.pauseButton);
		wifiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);
		pauseButton.setOnClickListener(new PauseResumeDownloadClickListener(this));
		wifiSettingsButton.setOnClickListener(new WifiSettingsClickListener(this));

		Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
		resumeOnCell.setOnClickListener(new RetryDownloadClickListener(this));
	}

	static void markDestroyed(HotspotsDownloadActivity activity) {
		activity.destroyed = true;
	}

	@Override
	public final void onDownloadStateChanged(int newState) {
		boolean showDashboard = true;
		boolean showCellularPrompt = false;
		boolean indeterminate;
		boolean paused;

		// statusText changes only when the state differs from the last one seen, so repeated
		// callbacks for the same state leave it alone.
		if (downloadState != newState) {
			downloadState = newState;
			statusText.setText(Helpers
					.getDownloaderStringResourceIDFromState(newState));
		}

		// Each group of codes sets the paused state, whether the bar is indeterminate, and which
		// panels show. Code 5 runs verification and returns before any view is touched. Any
		// unlisted code leaves the dashboard visible with a paused, indeterminate bar.
		switch (newState) {
		case 1:
		case 2:
		case 3:
			paused = false;
			indeterminate = true;
			break;
		case 4:
			paused = false;
			indeterminate = false;
			break;
		case 5:
			startVerifyTask();
			return;

		case 7:
			paused = true;
			indeterminate = false;
			break;
		case 9:
		// These two codes hide the dashboard and show the cellular approval panel in its place.
		case 8:
			paused = true;
			showDashboard = false;
			indeterminate = false;
			showCellularPrompt = true;
			break;
		case 14:
		case 12:
			paused = true;
			indeterminate = false;
			break;
		case 19:
		case 18:
		case 16:
		case 15:
			showDashboard = false;
			paused = true;
			indeterminate = false;
			break;
		default:
			paused = true;
			indeterminate = true;
			showDashboard = true;
		}
		int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
		if (dashboard.getVisibility() != newDashboardVisibility) {
			dashboard.setVisibility(newDashboardVisibility);
		}
		int cellVisibility = showCellularPrompt ? View.VISIBLE : View.GONE;
		if (cellularApproval.getVisibility() != cellVisibility) {
			cellularApproval.setVisibility(cellVisibility);
		}

		progressBar.setIndeterminate(indeterminate);
		updatePauseButton(paused);
	}

	@Override
	public final void onServiceConnected(Messenger m) {
		// Wraps the service messenger in a proxy and sends it this client's messenger, so later
		// updates come back to this activity.
		downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
		downloaderService
				.onClientUpdated(downloaderClient.getMessenger());
	}

	@Override
	public final void onDownloadProgress(DownloadProgressInfo progress) {
		averageSpeed.setText(getString(R.string.kilobytes_per_second,
				Helpers.getSpeedString(progress.mCurrentSpeed)));
		timeRemaining.setText(getString(R.string.time_remaining,
				Helpers.getTimeRemaining(progress.mTimeRemaining)));

		// Byte counts are shifted right by 8, which divides them by 256, so that long totals fit
		// the int progress bar. For example, 1,000,000,000 bytes becomes 3,906,250.
		progressBar.setMax((int) (progress.mOverallTotal >> 8));
		progressBar.setProgress((int) (progress.mOverallProgress >> 8));
		// The percentage multiplies by 100 before integer division. For example, 512 of 2048 bytes
		// gives 51200 / 2048 = 25%.
		progressPercentage.setText(Long.toString(progress.mOverallProgress * 100
				/ progress.mOverallTotal)
				+ "%");
		progressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		initDownloadUi();

		// Stops checking at the first file whose expected name and size are not found on the
		// device.
		boolean allFound = true;
		for (DownloadFileSpec fileSpec : requiredFiles) {
			String fileName = Helpers
					.getExpansionAPKFileName(this,
							fileSpec.required,
							fileSpec.version);
			if (!Helpers
					.doesFileExist(this, fileName, fileSpec.fileSize, false)) {
				allFound = false;
				break;
			}
		}

		if (!allFound) {
			// Build an Intent to start this activity from the Notification
			Intent loadIntent = this.getIntent();
			// Copies the launching intent's action and categories onto a new intent with NEW_TASK
			// and CLEAR_TOP set. This makes the notification bring back this activity instead of
			// stacking another copy.
			Intent intent = new Intent(this, this.getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(loadIntent.getAction());
			if (loadIntent.getCategories() != null) {
				for (String category : loadIntent.getCategories()) {
					intent.addCategory(category);
				}
			}

			// Build PendingIntent used to open this activity from Notification
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Request to start the download
			try {
				int startResult = DownloaderService.startDownloadServiceIfRequired(this, pendingIntent, HotspotDownloaderService.class);
				// A non-zero result means a download has started, so the download UI is rebuilt
				// and onCreate returns. A zero result falls through and nothing further happens
				// here.
				if (startResult != 0) {
					// The DownloaderService has started downloading the files,
					// display download UI.
					initDownloadUi();
					return;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			}
		} else {
			// All files are present, so downloading is skipped and verification starts directly.
			startVerifyTask();
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// The stub is connected here and disconnected in onStop, so downloader callbacks arrive
		// only while the activity is started.
		if (null != this.downloaderClient) {
			this.downloaderClient.connect(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (null != this.downloaderClient) {
			this.downloaderClient.disconnect(this);
		}
		super.onStop();
	}
}
