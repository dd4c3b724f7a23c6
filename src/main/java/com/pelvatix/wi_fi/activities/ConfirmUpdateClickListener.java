/*
 * Handles the YES button of the mobile-data warning. It marks the hotspot update preference as
 * busy, starts the background update task and then closes the dialog.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;
import android.preference.Preference;

final class ConfirmUpdateClickListener implements DialogInterface.OnClickListener
{
  private final Preference preference;
  final UpdateHotspotClickListener owner;
  
  ConfirmUpdateClickListener(UpdateHotspotClickListener owner, Preference preference)
  {
    this.owner = owner;
    this.preference = preference;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preference.setSummary("Updating...");
    this.preference.setEnabled(false);
    // owner.owner is the SettingsFragment behind the update click listener. The preference was
    // disabled just above, so it can't be clicked again while this task starts.
    new PreferenceUpdateTask(this.owner.owner, this.preference).execute(new String[0]);
    dialog.dismiss();
  }
}
