/*
 * Turns Wi-Fi on through `Utils.enableWifi` when the enable button is tapped while enabled. The
 * button is then disabled until `MainFragment.refreshUI` hides it or enables it again.
 */
package com.pelvatix.wi_fi.activities;

import android.view.View;
import android.widget.Button;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.Utils;

final class EnableWifiClickListener implements View.OnClickListener
{
    private final Button button;
    final MainFragment fragment;

    EnableWifiClickListener(MainFragment mainFragment, Button button) {
	this.fragment = mainFragment;
	this.button = button;
    }

    @Override
    public final void onClick(View v) {
	try {	            		
	    //----------------------------------------------------------
	    // If the button is not disabled
	    //----------------------------------------------------------           
	    if (button.isEnabled()) {
		Utils.enableWifi(button.getContext());
		// This stops repeated enable requests while the Wi-Fi state changes.
		this.button.setEnabled(false);
	    }       		
	} catch (Exception e) {
	    AppContext.getLogger().log(MainFragment.TAG, LogLevel.Error, "EventHandler", e);
	}	
    }
}
