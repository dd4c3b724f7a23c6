/*
 * Saves the auto-connect switch. When the user toggles it, the new Boolean value is written to the
 * FLG_AutoConnect settings flag and the change is accepted.
 */
package com.pelvatix.wi_fi.activities;

import android.preference.Preference;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.FlagKey;

final class AutoConnectChangeListener implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment owner;
  
  AutoConnectChangeListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean enabled = (Boolean) newValue;
    AppContext.getSettings().setFlag(FlagKey.FLG_AutoConnect, enabled, false);
    // Returning true lets the switch keep its new checked state.
    return true;
  }
}
