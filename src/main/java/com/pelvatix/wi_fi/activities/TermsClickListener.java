/*
 * Shows the terms of service when the terms preference is clicked. The HTML text is read from the
 * raw tos resource, rendered with Html.fromHtml and shown in a non-cancelable alert whose OK
 * button closes it.
 */
package com.pelvatix.wi_fi.activities;

import android.app.AlertDialog;
import android.preference.Preference;
import android.text.Html;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.R;

final class TermsClickListener implements Preference.OnPreferenceClickListener
{
  final SettingsFragment owner;
  
  TermsClickListener(SettingsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference preference)
  {
    try
    {
      AppContext.context.getResources().getString(R.string.TOS);
      String terms = AppUtils.readRawResource(this.owner.rootView.getContext(), R.raw.tos);
      // The dialog uses the fragment root view's context, so onCreateView must have run. Any
      // failure, such as a resource read error, is logged under "alert", and the click is still
      // reported as handled.
      AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.rootView.getContext());
      builder.setMessage(Html.fromHtml(terms)).setTitle("Verizon Wi-Fi").setIcon(R.drawable.icon).setCancelable(false).setPositiveButton("OK", new TermsOkClickListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
    }
    catch (Exception exception)
    {
      AppContext.getLogger().log("alert", LogLevel.Error, exception.getMessage());
    }
    return true;
  }
}
