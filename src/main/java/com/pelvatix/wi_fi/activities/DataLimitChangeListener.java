/*
 * Saves the data-limit warning switch. When the user toggles it, the new Boolean value is written
 * to the FLG_DATALIMIT_NOTIF settings flag and the change is accepted.
 */
package com.pelvatix.wi_fi.activities;

import android.preference.Preference;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.FlagKey;

final class DataLimitChangeListener implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment owner;
  
  DataLimitChangeListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean enabled = (Boolean) newValue;
    // Returning true lets the switch keep its new checked state.
    AppContext.getSettings().setFlag(FlagKey.FLG_DATALIMIT_NOTIF, enabled, false);
    return true;
  }
}
