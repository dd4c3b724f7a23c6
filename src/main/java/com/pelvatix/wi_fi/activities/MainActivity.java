/*
 * Hosts the app's tabbed dashboard. onCreate registers ActionMessageReceiver for the refresh and
 * UI-message broadcasts, starts the refresh timer and opens the first tab. It also shows an
 * activation notice if registration happened within the last 30 minutes. The timer is shared
 * through AppContext.refreshTimer: onPause cancels it and onResume restarts it, and refreshUi
 * starts a RefreshUiThread only while the refreshing flag is clear. tabclick switches fragments
 * and caches each tab's fragment in the tab view's tag.
 */
package com.pelvatix.wi_fi.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.CustomTypefaceSpan;
import com.pelvatix.wi_fi.IntentActions;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

import java.util.Timer;

/**
 * MainActivity is the central "dashboard".
 */
public class MainActivity extends Activity {
	MainActivity self;
	/**
	 * The tab whose fragment is currently attached. It stays null until the first tabclick.
	 */
	View currentTab = null;
	int refreshCount = 0;
	int tabIndex = 0;
	/**
	 * Guards refreshUi. It is set before a refresh thread starts, and this class resets it only
	 * when starting the thread fails.
	 */
	boolean refreshing = false;
	String logTag = "MainActivity";
	boolean active = false;
	private BroadcastReceiver registrationReceiver = new ActionMessageReceiver(
			this);
	
	/**
	 * Restarts the timer that refreshes the UI every minute.
	 */
	final void restartRefreshTimer() {
		try {
			// The old timer is cancelled before a new one is made, so only one timer drives
			// refreshes through the shared field. The first run is immediate, then it repeats
			// every 60000 ms.
			if (AppContext.refreshTimer != null) {
				AppContext.refreshTimer.cancel();
			}
			AppContext.refreshTimer = new Timer();
			AppContext.refreshTimer.scheduleAtFixedRate(
					new RefreshUiTimerTask(this), 0, 60000); // run first
																// occurrence
																// immediate,
																// keep calling
																// every 1
																// minute.
			AppContext
					.getLogger()
					.log(logTag, LogLevel.Debug, "Restarted Refesh timer");
		} catch (Exception e) {
			AppContext
					.getLogger()
					.logException(logTag, LogLevel.Error, "restartTimer", e);
		}
	}
	
	/**
	 * Starts a UI refresh unless one is already running.
	 */
	static void refreshUi(MainActivity activity) {
		try {
			// A call made while a refresh is marked as running is dropped, not queued.
			if (!activity.refreshing) {
				activity.refreshing = true;
				new RefreshUiThread(activity).start();
			}
		} catch (Exception e) {
			activity.refreshing = false;
			AppContext
					.getLogger()
					.logException(activity.logTag, LogLevel.Error, "refreshUI", e);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.secondarytabs);
	
		self = this;

		SpannableString spannableString = new SpannableString(this
				.getResources().getString(R.string.app_name));
		spannableString.setSpan(new CustomTypefaceSpan(this,
				"VerizonApex-Book.otf"), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(spannableString);
		actionBar.setIcon(this.getResources().getDrawable(R.drawable.icon));

		LocalBroadcastManager
				.getInstance(AppContext.context)
				.registerReceiver(this.registrationReceiver,
						new IntentFilter(IntentActions.refreshUi));
		restartRefreshTimer();
		LocalBroadcastManager.getInstance(AppContext.context)
				.registerReceiver(this.registrationReceiver,
						new IntentFilter(IntentActions.uiMessage));
		String registrationTimestamp = SettingsStore
		.getSetting(SettingKey.SET_RegistrationTimestamp);
		// A stored value of length 0 or 1 is treated as timestamp 0. That makes the elapsed time
		// very large, so the notice is skipped.
		long timeStamp = registrationTimestamp.length() > 1 ? Long
				.valueOf(registrationTimestamp).longValue() : 0;
		// Integer division by 60000 truncates to whole minutes before rounding. A registration
		// 29.9 minutes ago gives 29, so the notice shows. One 31 minutes ago gives 31, so it does
		// not.
		long timeDiff = Math
				.round((System.currentTimeMillis() - timeStamp) / 60000);

		// Selecting the first tab here creates and attaches the main fragment before the notice
		// dialog can appear.
		tabclick(this.findViewById(R.id.menuitem1));

		if (timeDiff <= 30) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Your registration was successful.  Please allow up to 30 minutes for your account to be activated.")
					.setTitle("Hotspot Connect").setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("OK", new DismissMainDialogListener(this));
			builder.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Registered in onCreate, so released here.
		LocalBroadcastManager.getInstance(AppContext.context)
				.unregisterReceiver(this.registrationReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
		} catch (Exception e) {
			AppContext.getLogger()
					.log("onNewIntent", LogLevel.Error, e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		AppContext.setForeground(false);
		super.onPause();
		// The timer is cancelled after the base pause. A cancelled Timer can't be rescheduled, so
		// onResume builds a new one.
		AppContext.refreshTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.setForeground(true);
		restartRefreshTimer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// If a session is active and the app has moved to the background, MainActivity is started
		// again to bring the dashboard back.
		if (AppContext.getSession().isActive()) {
			if (AppUtils.isInBackground(this)) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
	}

	/*
	 * Selects the clicked tab and shows its fragment.
	 * 
	 * @param view tab item that was pressed
	 */
	public void tabclick(View view) {
		if (view != null) {
			try {
				ViewGroup tabs = (ViewGroup) view.getParent();
				// Walks every sibling tab. The clicked tab shows its image with bold text, and
				// every other tab hides its image and uses normal text.
				for (int i = 0; i < tabs.getChildCount(); i++) {
					View v = tabs.getChildAt(i);

					if (v == view) {
						// selected
						v.findViewById(R.id.image).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.text)).setTypeface(
								null, android.graphics.Typeface.BOLD);
						Fragment fr = (Fragment) view.getTag();
						if (fr == null) {
							// allocate page

							switch (i) {
							case 0:
								fr = new MainFragment();
								break;
							case 1:
								fr = new HotspotsFragment();
								break;
							case 2:
								fr = new SettingsFragment();
								break;
							default:
								break;
							}
							view.setTag(fr);
						}

						// Clicking the tab that is already current only restyles it. No
						// transaction or status refresh runs.
						if (currentTab != view) {
							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							if (currentTab != null) {
								Fragment f1 = (Fragment) currentTab.getTag();
								if (f1 != null)
									ft.detach(f1);
							}
							// A fragment is added only once and afterwards detached and
							// re-attached, so switching tabs keeps the same instance.
							if (!fr.isAdded())
								ft.add(R.id.stuff, fr);
							ft.attach(fr);
							ft.commit();
							currentTab = view;

							// Tab listeners are notified and the status is refreshed only after
							// the new fragment has been committed.
							AppContext.onTabChanged();
							AppUtils.refreshStatus();
						}
					} else {
						v.findViewById(R.id.image).setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.text)).setTypeface(
								null, android.graphics.Typeface.NORMAL);
					}
				}
			} catch (Exception e) {
				AppContext.getLogger()
						.log("tabclick", LogLevel.Error, e.getMessage());
			}
		}
	}
}
