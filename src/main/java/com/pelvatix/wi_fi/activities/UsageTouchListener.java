/*
 * Handles taps on the usage graphic, which is split into three equal horizontal sections. A tap
 * picks the MB, GB or percent display, swaps the image and stores the choice under
 * `SET_UsageDisplay`. It then redraws the usage text and meter for the current billing period with
 * the same calculation `MainFragment.refreshUI` uses. Only the down event does any work.
 */
package com.pelvatix.wi_fi.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class UsageTouchListener implements View.OnTouchListener
{
    private final ImageView usageImage;
    final MainFragment fragment;

    UsageTouchListener(MainFragment mainFragment, ImageView image) {
	this.fragment = mainFragment;
	this.usageImage = image;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
	int currentXPosition, section;

	// Acting only on `ACTION_DOWN` means one tap changes the unit once, not again on every move
	// and up event.
	if (event.getAction() == MotionEvent.ACTION_DOWN) 
	{
	    TextView tv_usagetext = (TextView) fragment.rootView.findViewById(R.id.UsageText);
	    ProgressBar pb = (ProgressBar) fragment.rootView.findViewById(R.id.UsageMeter);

	    currentXPosition = (int) event.getX();                	

	    // The graphic is split into three equal parts: MB, GB and %
	    section = currentXPosition / (v.getWidth() / 3);

	    // Worked example: with a view width of 900, each section is 900 / 3 = 300 px. A tap at x =
	    // 450 gives section 1, which selects GB.
	    switch (section) 
	    {
	    case 0:
		this.usageImage.setImageResource(R.drawable.myverizonusaugemb);
		AppContext.getSettings().setSetting(SettingKey.SET_UsageDisplay, "MB", false);
		break;
	    case 1:
		this.usageImage.setImageResource(R.drawable.myverizonusaugegb);
		AppContext.getSettings().setSetting(SettingKey.SET_UsageDisplay, "GB", false);
		break;
	    case 2:	
		this.usageImage.setImageResource(R.drawable.myverizonusaugepercent);
		AppContext.getSettings().setSetting(SettingKey.SET_UsageDisplay, "%", false);
		break;
	    // Reached when the tap falls at or past three whole sections. For example, with a width of
	    // 901, sections are 300 px, so x = 900 gives 3, which falls back to GB.
	    default:
		this.usageImage.setImageResource(R.drawable.myverizonusaugegb);
		AppContext.getSettings().setSetting(SettingKey.SET_UsageDisplay, "GB", false);
		break;
	    }

	    //----------------------------------------------------------
	    // Get the usage limit
	    //----------------------------------------------------------
	    String tmpUsage = AppContext.getSettings().getSetting(SettingKey.SET_CapLimit);

	    //----------------------------------------------------------
	    // Get the billing date
	    //----------------------------------------------------------
	    String tmpDate = AppContext.getSettings().getSetting(SettingKey.SET_CapDate);
	    // Without a billing day, only the image and the setting change, and the usage text and
	    // meter stay as they were.
	    if (tmpDate != null && !tmpDate.isEmpty()) {
		//----------------------------------------------------------
		// Get the current month
		//----------------------------------------------------------
		Calendar cal = Calendar.getInstance();            		
		int currentMonth = cal.get(Calendar.MONTH);
		int currentYear = cal.get(Calendar.YEAR);

		//----------------------------------------------------------
		// Calculate the date to compare
		//----------------------------------------------------------
		Calendar toDate = Calendar.getInstance();            		
		toDate.set(currentYear, currentMonth, Integer.parseInt(tmpDate));

		// Whole days from this month's billing date to now. A value of 0 or less (on or before the
		// billing day) moves the start of the period to the previous month, the same as in
		// `refreshUI`.
		int DateDiff = (int) ((cal.getTimeInMillis() - toDate.getTimeInMillis())/(1000 * 60 * 60 * 24));
		String cDate;
		if (DateDiff > 0) {
		    cDate = new SimpleDateFormat("yyyy-MM-dd").format(toDate.getTime());
		}
		else {
		    toDate.add(Calendar.MONTH, -1);
		    cDate = new SimpleDateFormat("yyyy-MM-dd").format(toDate.getTime());
		}            		
		//----------------------------------------------------------
		// Get the bytes used this month
		//----------------------------------------------------------
		long totalbytes = AppContext.getSettings().getUsageSince(cDate);

		// Read back after the switch above, so the text uses the unit that was just picked.
		String usageMethod = AppContext.getSettings().getSetting(SettingKey.SET_UsageDisplay);
		if (tmpUsage != null && !tmpUsage.isEmpty()) {
		    long cap = Long.valueOf(tmpUsage);   
		    tv_usagetext.setText(Utils.formatUsage(totalbytes, usageMethod, cap) + " / " + Utils.formatUsage(cap, usageMethod, cap));

		    // Percentage of the cap, clamped to 100. For example, 2 GB used of an 8 GB cap sets
		    // the bar to 25.
		    float prg = (float)totalbytes / (float)cap * 100f;
		    if (prg > 100) prg = 100;

		    pb.setProgress((int)prg);
		}
		else
		{
		    tv_usagetext.setText(Utils.formatUsage(totalbytes, usageMethod, 0) + " / Unlimited");
		    pb.setProgress(100); 
		}
	    }            	
	}
	// Returning true for every event marks the whole gesture as handled by this listener.
	return true;
    }
}
