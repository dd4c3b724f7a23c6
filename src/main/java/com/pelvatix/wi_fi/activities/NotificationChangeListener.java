/*
 * Saves the notifications switch in the FLG_NOTIFICATIONS settings flag. When the user turns
 * notifications off, it also calls NotificationHelper to cancel the ones already shown.
 */
package com.pelvatix.wi_fi.activities;

import android.preference.Preference;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.FlagKey;
import com.pelvatix.wi_fi.NotificationHelper;
import com.pelvatix.wi_fi.NotificationType;

final class NotificationChangeListener implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment owner;
  
  NotificationChangeListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean enabled = (Boolean) newValue;
    AppContext.getSettings().setFlag(FlagKey.FLG_NOTIFICATIONS, enabled, false);
    // Only switching off triggers the cancel call; switching on just stores the flag.
    if (!enabled) {
      NotificationHelper.cancelAllExcept((NotificationType)null);
    }
    return true;
  }
}
