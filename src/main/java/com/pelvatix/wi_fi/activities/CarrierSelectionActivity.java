/*
 * Runs the carrier selection screen. onCreate gives the action bar title a custom font and, if a
 * registration timestamp is already stored, warns that the number is active on another device.
 * VZWonClick shows the terms of service, and its YES listener leads on to registration while
 * showProgress shows a spinner. RegistrationResultReceiver later dismisses progressDialog,
 * unregisters registrationReceiver and dialogReceiver, and then either opens MainActivity or calls
 * showAlert with a failure message.
 */
package com.pelvatix.wi_fi.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.CustomTypefaceSpan;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.SettingsStore;

/**
 * Activity for the carrier selection screen.
 */
public class CarrierSelectionActivity extends Activity {
	/**
	 * Set by showProgress. RegistrationResultReceiver dismisses it without a null check, so
	 * showProgress has to run before any registration result arrives.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * RegistrationResultReceiver unregisters this receiver and dialogReceiver together once a
	 * result arrives.
	 */
	BroadcastReceiver registrationReceiver = new RegistrationResultReceiver(
			this);
	BroadcastReceiver dialogReceiver = new RegisterMessageReceiver(this);
	
	final void showAlert(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog can't be cancelled, so the user has to press OK, and that button's
			// listener handles what follows the failure.
			builder.setMessage(message)
					.setTitle(
							AppContext.context.getResources().getString(
									R.string.app_name))
					.setIcon(R.drawable.icon).setCancelable(false)
					.setPositiveButton("OK",
							new CarrierSelectFailCancelListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			// If the dialog can't be built or shown, the error is logged at debug level and the
			// screen carries on.
			AppContext.getLogger()
					.log("CarrierSelection", LogLevel.Debug, e.getMessage());
		}
	}
	
	/**
	 * Handler to start FAQ activity
	 */
	public void FAQsClick(View view) {
		Intent intent = new Intent(AppContext.context, FAQActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Shows the terms of service and asks the user to accept them.
	 */
	@SuppressWarnings("deprecation")
	public void VZWonClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The terms text is read from a raw resource and rendered as HTML. YES hands off to the
		// registration listener and NO to the cancel listener.
		builder.setMessage(
				Html.fromHtml(AppUtils.readRawResource(this, R.raw.tos)))
				.setTitle(
						AppContext.context.getResources().getString(
								R.string.app_name))
				.setIcon(R.drawable.icon)
				.setCancelable(true)
				.setNegativeButton("NO",
						new CarrierSelectCancelListener(this))
				.setPositiveButton("YES",
						new CarrierRegistrationClickListener(this));
		builder.show();
	}
	
	/**
	 * Shows the registration progress dialog.
	 */
	public final void showProgress() {
		// Each call builds a new dialog and replaces the reference. The user can't cancel it, so
		// only the result receiver closes it.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCancelable(false);
		this.progressDialog
				.setMessage("Initializing Please Wait");
		this.progressDialog.setTitle("Registering");
		this.progressDialog.setIcon(R.drawable.icon);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setProgress(0);
		this.progressDialog.setMax(100);
		this.progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.carrierselection);

		SpannableString spannableString = new SpannableString(
				this.getResources().getString(R.string.app_name));
		spannableString.setSpan(new CustomTypefaceSpan(this,
				"VerizonApex-Book.otf"), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(spannableString);
		actionBar.setIcon(this.getResources().getDrawable(R.drawable.icon));

		// Any non-empty stored timestamp counts as an existing registration on another device.
		String registrationTimestamp = SettingsStore
		.getSetting(SettingKey.SET_RegistrationTimestamp);
		if (registrationTimestamp != null && registrationTimestamp.length() > 0) {
			showAlert("Your Phone Number has been registered on another device.  This service only allows one device with this phone number active at a time.");
		}
	}
}
