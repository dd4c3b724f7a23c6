/*
 * Closes a dialog on the hotspots screen and sends the user to the system location settings
 * screen.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.LogLevel;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener
{
  final HotspotsFragment owner;
  
  LocationSettingsClickListener(HotspotsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The dialog is cancelled first, so it closes even if starting the settings activity throws.
    // Such failures are only logged at debug level under the "Location" tag.
    dialog.cancel();
    try
    {
      this.owner.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      return;
    }
    catch (Exception exception)
    {
      AppContext.getLogger().log("Location", LogLevel.Debug, exception.getMessage());
    }
  }
}
