/*
 * Toggling the Wi-Fi switch starts a PreferenceUpdateTask for that preference instead of changing
 * Wi-Fi directly, and the new value is accepted.
 */
package com.pelvatix.wi_fi.activities;

import android.preference.Preference;

final class WifiSwitchChangeListener implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment owner;
  
  WifiSwitchChangeListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    new PreferenceUpdateTask(this.owner, preference).execute(new String[0]);
    return true;
  }
}
