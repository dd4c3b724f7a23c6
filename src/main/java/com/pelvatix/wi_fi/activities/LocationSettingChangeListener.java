/*
 * Toggling the location switch stores nothing. It opens the system location settings screen, where
 * the user changes the providers.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;

final class LocationSettingChangeListener implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment owner;
  
  LocationSettingChangeListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    this.owner.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    // Returning true lets the switch show the new state, though the real provider state is set in
    // system settings.
    return true;
  }
}
