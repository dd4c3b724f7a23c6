/*
 * Runs the enterprise sign-in screen. fios_login registers EnterpriseRegistrationReceiver for the
 * registration-complete broadcast, passes the user name and password to AuthHelper.register
 * exactly as typed, and shows a spinner while waiting. The two clear_ handlers each blank one
 * input field.
 */
package com.pelvatix.wi_fi.activities;

import android.app.ActionBar;
import android.app.Activity;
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
import com.pelvatix.wi_fi.R;

/**
 * Registration activity for enterprise users
 */
public class EnterpriseRegistrationActivity extends Activity {
	ProgressDialog progressDialog = null;
	/**
	 * Receives the REG_COMPLETE action only after fios_login registers it through the local
	 * broadcast manager.
	 */
	private BroadcastReceiver registrationReceiver = new EnterpriseRegistrationReceiver(this);
	
	public void clear_password(View view) {	
		((TextView)findViewById(R.id.PasswordEditText)).setText("");		
	}
	
	public void clear_username(View view) {	
		((TextView)findViewById(R.id.UsernameEditText)).setText("");
	}
	
	public void fios_login(View view)	{ 
		// The receiver is registered before AuthHelper.register is called, so it is already
		// listening when registration reports completion.
		LocalBroadcastManager.getInstance(AppContext.context).registerReceiver(this.registrationReceiver, new IntentFilter("com.pelvatix.wi_fi.REG_COMPLETE"));

		TextView editText1 = (TextView)findViewById(R.id.UsernameEditText);
		TextView editText2 = (TextView)findViewById(R.id.PasswordEditText);
		// Unlike the other sign-in screen, no domain suffix is added to the user name here.
		AuthHelper.register(editText1.getText().toString(), editText2.getText().toString());

		// The user can cancel this dialog, but cancelling only hides the spinner and does not
		// affect the register call made above.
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
		setContentView(R.layout.enterprise_login);

		// The action bar title is a fixed string with a custom font span over its whole length.
		SpannableString spannableString = new SpannableString("Hotspot Connect");
		spannableString.setSpan(new CustomTypefaceSpan(this, "VerizonApex-Book.otf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(spannableString);
		actionBar.setIcon(getResources().getDrawable(R.drawable.icon));
	}
}
