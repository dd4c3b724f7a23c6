/*
 * Does its work by posting to the UI thread, since the fragment's views may only be touched there;
 * the thread itself ends right after posting.
 */
package com.pelvatix.wi_fi.activities;

import android.app.Fragment;

/**
 * Redraws the Main tab on the UI thread, when it is the tab shown, and then lets the next refresh
 * start.
 */
final class RefreshUiThread extends Thread {
	final MainActivity activity;

	RefreshUiThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Fragment shown = activity.currentTab == null ? null
							: (Fragment) activity.currentTab.getTag();
					if (shown instanceof MainFragment && ((MainFragment) shown).rootView != null) {
						((MainFragment) shown).refreshUI(true);
					}
				} finally {
					// Set in finally, so that a throw from refreshUI does not leave refreshing
					// set.
					activity.refreshing = false;
				}
			}
		});
	}
}
