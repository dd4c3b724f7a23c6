/*
 * Handles a tap on the disconnect button while it is enabled. It first clears the auto connect
 * flag if it is set, then sends the disconnect action to `ApplicationService`. Finally it disables
 * the button and relabels it as disconnecting until `MainFragment.refreshUI` redraws it.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.ApplicationService;
import com.pelvatix.wi_fi.FlagKey;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.IntentActions;

final class DisconnectClickListener implements View.OnClickListener
{
    private final Button button;
    final MainFragment fragment;

    DisconnectClickListener(MainFragment mainFragment, Button button) {
	this.fragment = mainFragment;
	this.button = button;
    }

    @Override
    public final void onClick(View v) {
	try {	            		
	    //----------------------------------------------------------
	    // Make sure the button is not in a disabled or invisible state
	    //----------------------------------------------------------           
	    if (button.isEnabled()) {
		// While auto connect is on, `refreshUI` labels this button as disabling smart connect, so
		// a tap turns the flag off before asking for the disconnect.
		if (AppContext.getSettings().getFlag(FlagKey.FLG_AutoConnect))
		{
		    //----------------------------------------------------------
		    // remove the marker that we can auto connect to Wi-Fi
		    //----------------------------------------------------------
		    AppContext.getSettings().setFlag(FlagKey.FLG_AutoConnect, false, false);
		}
		//----------------------------------------------------------
		// Ask the service to disconnect from the network
		//----------------------------------------------------------
		Intent intent = new Intent(button.getContext(), ApplicationService.class);
		intent.setAction(IntentActions.disconnect);
		button.getContext().startService(intent);
		// Disabling the button before the label changes means a second tap during the disconnect
		// is ignored by the `isEnabled` check.
		this.button.setEnabled(false);
		this.button.setText(AppContext.context.getResources().getStringArray(R.array.disconnecting)[AppContext.getLanguage().getIndex()]);
	    }  
	} catch (Exception e) {
	    AppContext.getLogger().log(MainFragment.TAG, LogLevel.Error, "EventHandler", e);
	}	
    }
}
