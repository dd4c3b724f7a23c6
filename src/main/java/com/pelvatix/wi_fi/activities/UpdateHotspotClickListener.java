/*
 * Starts a hotspot database update from the settings screen. On a Wi-Fi connection the update
 * begins at once. Otherwise a cancelable warning about mobile data charges asks first: YES goes to
 * ConfirmUpdateClickListener and NO to NoUpdateClickListener.
 */
package com.pelvatix.wi_fi.activities;

import android.app.AlertDialog;
import android.preference.Preference;

import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.R;

final class UpdateHotspotClickListener implements Preference.OnPreferenceClickListener
{
  final SettingsFragment owner;
  
  UpdateHotspotClickListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference preference)
  {
    if (AppUtils.isWifiConnected(this.owner.rootView.getContext()))
    {
      // Shows "Updating..." and disables the preference while PreferenceUpdateTask runs, the same
      // steps ConfirmUpdateClickListener takes after the warning.
      preference.setSummary("Updating...");
      preference.setEnabled(false);
      new PreferenceUpdateTask(this.owner, preference).execute(new String[0]);
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.rootView.getContext());
      builder.setMessage("Warning: Mobile Data charges may apply. Would you like to continue?").setTitle("Verizon Wi-Fi").setIcon(R.drawable.icon).setCancelable(true).setNegativeButton("NO", new NoUpdateClickListener(this)).setPositiveButton("YES", new ConfirmUpdateClickListener(this, preference));
      builder.show();
    }
    return true;
  }
}
