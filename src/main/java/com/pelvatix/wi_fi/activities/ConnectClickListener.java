/*
 * Handles a tap on the connect button. It only acts while the button is enabled, and disables it
 * at once, so further taps do nothing until `MainFragment.refreshUI` sets it up again. It shows a
 * connecting or authenticating label and message on the fragment's views and starts the progress
 * animation in `fragment.strengthAnimation`, which `refreshUI` later stops and clears. It then
 * sends the connect action to `ApplicationService`. If the stored registration time is no more
 * than 30 minutes old, it also shows a notice dialog that only OK can close.
 */
package com.pelvatix.wi_fi.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.FlagKey;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.IntentActions;
import com.pelvatix.wi_fi.SettingKey;

final class ConnectClickListener implements View.OnClickListener
{        	
    /**
     * The connect button this listener is attached to; its enabled state guards against repeat
     * taps.
     */
    private final Button button;
    /**
     * Gives access to the shared `rootView` and the `strengthAnimation` that `refreshUI` also
     * resets.
     */
    final MainFragment fragment;

    ConnectClickListener(MainFragment mainFragment, Button button) {
	this.fragment = mainFragment;
	this.button = button;
    }

    @Override
    public final void onClick(View v) {
	try {	            		
	    //----------------------------------------------------------
	    // Make sure the button is not in a disabled or invisible state
	    //----------------------------------------------------------
	    if (button.isEnabled())
	    {
		//----------------------------------------------------------
		// Disable the button
		//----------------------------------------------------------
		button.setEnabled(false);
		
		//----------------------------------------------------------
		// If we don't have auto connect, show the connecting state
		// on the button
		//----------------------------------------------------------
		if (!AppContext.getSettings().getFlag(FlagKey.FLG_AutoConnect))
		{
		    // `AppContext.authenticating` chooses between the authenticating and connecting
		    // labels, the same way `refreshUI` does for its connecting state.
		    if (AppContext.authenticating)
		    {
			// Each string array holds one entry per language, picked by
			// `AppContext.getLanguage().getIndex()`; every label in these files uses this lookup.
			button.setText(AppContext.context.getResources().getStringArray(R.array.authenticating)[AppContext.getLanguage().getIndex()]);
		    }
		    else
		    {
			button.setText(AppContext.context.getResources().getStringArray(R.array.connecting)[AppContext.getLanguage().getIndex()]);
		    }
		    // This block only runs without auto connect, so with auto connect on the button keeps
		    // whatever state `refreshUI` gave it.
		    button.setVisibility(View.VISIBLE);
		    button.setEnabled(false);
		}

		//----------------------------------------------------------
		// Setup UI text
		//----------------------------------------------------------
		TextView tm = (TextView)fragment.rootView.findViewById(R.id.TextViewMessage);
		TextView tssid = (TextView)fragment.rootView.findViewById(R.id.TextViewSSID);
		ImageView imgStrength = (ImageView)fragment.rootView.findViewById(R.id.ImageSSIDStrength);
		// The SSID text is hidden so that the progress animation stands alone next to the message.
		tssid.setVisibility(View.INVISIBLE);
		
		//----------------------------------------------------------
		// Show the animation
		//----------------------------------------------------------
		imgStrength.setVisibility(View.VISIBLE);
		// A new animation is built only when none is held, so a running one is not restarted;
		// `refreshUI` stops it and sets it back to null.
		if (fragment.strengthAnimation == null)
		{
		    // The foreground image is cleared so that the animated background shows through.
		    imgStrength.setImageResource(android.R.color.transparent);
		    imgStrength.setBackgroundResource(R.drawable.connect_progress);
		    // The background drawable is the `connect_progress` resource, held as an
		    // `AnimationDrawable` so it can be started here and stopped later.
		    fragment.strengthAnimation = (AnimationDrawable) imgStrength.getBackground();
		    fragment.strengthAnimation.start();
		}

		//----------------------------------------------------------
		// Show connecting... to the user
		//----------------------------------------------------------
		if (AppContext.authenticating)
		{
		    tm.setText(AppContext.context.getResources().getStringArray(R.array.authenticating)[AppContext.getLanguage().getIndex()]);
		}
		else
		{
		    tm.setText(AppContext.context.getResources().getStringArray(R.array.connecting)[AppContext.getLanguage().getIndex()]);
		}
		tm.setVisibility(View.VISIBLE);
		
		//----------------------------------------------------------
		// Connect to the network                		
		//----------------------------------------------------------
		Intent intent = new Intent(this.button.getContext(), ApplicationService.class);
		intent.setAction(IntentActions.connect);
		// The connection itself is done in `ApplicationService`; this listener only delivers the
		// connect action through the intent.
		button.getContext().startService(intent);

		//------------------------------------------------------
		// No further interaction with the connection button is needed
		//------------------------------------------------------
		button.setEnabled(false);        

		//------------------------------------------------------
		// Display the registration message within 30 minutes
		// of registering
		//------------------------------------------------------
		String rt = AppContext.getSettings().getSetting(SettingKey.SET_RegistrationTimestamp);
		// Defaults to zero when no timestamp is stored (length 0 or 1). `d` then counts minutes
		// since the epoch, which is far above 30, so no dialog appears.
		Long ts = 0L;
		
		if (rt.length() > 1)
		{
		    ts = Long.valueOf(rt);
		}

		long nt = System.currentTimeMillis();

		// Worked example: a registration stored 600000 ms ago gives 600000 / 60000 = 10 minutes,
		// which passes the check below. Integer division truncates, so 30 minutes 59 seconds still
		// counts as 30.
		long d = Math.round((nt - ts) / (1000 * 60));

		// A timestamp later than the current time gives a negative `d`, which also passes this
		// check.
		if (d <= 30)
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		    // Because `setCancelable(false)` is set, back or an outside tap will not close the
		    // dialog; only the OK button, through `RegistrationDialogListener`, dismisses it.
		    builder.setMessage("Your registration was successful.  Please allow up to 30 minutes for your account to be activated.")
		    .setTitle("Hotspot Connect")
		    .setIcon(R.drawable.icon)
		    .setCancelable(false)
		    .setPositiveButton("OK", new RegistrationDialogListener(this));      		

		    builder.show();
		}
	    }       		
	} catch (Exception e) {
	    // Any failure, such as a non-numeric timestamp in `Long.valueOf`, is logged, and the
	    // button stays disabled.
	    AppContext.getLogger().log(MainFragment.TAG, LogLevel.Error, "EventHandler", e);
	}	
    }        
}
