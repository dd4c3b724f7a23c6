/*
 * Turns a typed user name and password into a registration request. fios_login registers
 * FiOSRegistrationReceiver for the registration-complete broadcast, adds a domain to the user name
 * when it has none, calls AuthHelper.register and shows a cancelable spinner.
 * showVerifyFailedAlert is a static way to report an account that can't be verified on a given
 * instance. The clear_ handlers blank the two input fields.
 */
package com.pelvatix.wi_fi.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AuthHelper;
import com.pelvatix.wi_fi.CustomTypefaceSpan;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;

/**
 * Registration activity that signs in with a user name and password.
 */
public class FiOSRegistrationActivity extends Activity {
	ProgressDialog progressDialog = null;
	BroadcastReceiver registrationReceiver = new FiOSRegistrationReceiver(this);
	
	/**
	 * Shows the alert for an account that could not be verified.
	 * @param activity Activity to show the alert on
	 */
	static void showVerifyFailedAlert(FiOSRegistrationActivity activity) {
		// If the dialog can't be built or shown, the error is logged at error level and nothing is
		// thrown.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("We are unable to verify your account at this time.  Please try again later.")
					.setTitle("Hotspot Connect").setIcon(R.drawable.icon).setCancelable(false)
					.setPositiveButton("OK", new FiOSAlertDismissListener(activity));
			builder.create().show();
		} catch (Exception e) {
			AppContext.getLogger().log("alert", LogLevel.Error, e.getMessage());
		}
	}
	
	/**
	 * Clear password field
	 * @param view Calling view
	 */
	public void clear_password(View view) {	
		((TextView)findViewById(R.id.PasswordEditText)).setText("");		
	}
	
	/**
	 * Clear username edit text field
	 * @param view Calling view
	 */
	public void clear_username(View view) {	
		((TextView)findViewById(R.id.UsernameEditText)).setText("");
	}
	
	/**
	 * Signs in with the entered credentials and starts registration.
	 * @param view Calling view
	 */
	public void fios_login(View view)	{ 
		// The receiver is registered before the request is sent, so it is listening when
		// completion is broadcast.
		LocalBroadcastManager.getInstance(AppContext.context).registerReceiver(registrationReceiver, new IntentFilter("com.pelvatix.wi_fi.REG_COMPLETE"));
		
		TextView editText1 = (TextView)findViewById(R.id.UsernameEditText);
		TextView editText2 = (TextView)findViewById(R.id.PasswordEditText);
		String userName = editText1.getText().toString();
		// A name without an '@' gets a fixed domain appended, so user1 becomes user1 followed by
		// that domain. A name that already contains '@' is sent unchanged.
		if(!userName.contains("@")) userName +="@wifi.provider.example";
		AuthHelper.register(userName, editText2.getText().toString());

		// The dialog uses the clicked view's context. The user can cancel it, but cancelling only
		// hides the spinner.
		progressDialog = new ProgressDialog(view.getContext());
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Initializing Please Wait");
		progressDialog.setTitle("Registering");
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.fios_login);

		
		// Uses the same custom-font title as the enterprise sign-in screen.
		SpannableString spannableString = new SpannableString("Hotspot Connect");
		spannableString.setSpan(new CustomTypefaceSpan(this, "VerizonApex-Book.otf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(spannableString);
		actionBar.setIcon(getResources().getDrawable(R.drawable.icon));
	}
}
