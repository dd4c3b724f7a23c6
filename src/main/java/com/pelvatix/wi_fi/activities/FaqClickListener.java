/*
 * Opens FAQActivity when the FAQ preference is clicked and reports the click as handled.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Intent;
import android.preference.Preference;

import com.pelvatix.wi_fi.AppContext;

final class FaqClickListener implements Preference.OnPreferenceClickListener
{
  final SettingsFragment owner;
  
  FaqClickListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference preference)
  {
    // The intent is built from the application-wide context but started through the fragment.
    Intent intent = new Intent(AppContext.context, FAQActivity.class);
    this.owner.startActivity(intent);
    return true;
  }
}
