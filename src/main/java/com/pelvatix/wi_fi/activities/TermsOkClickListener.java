/*
 * OK button of the terms dialog. That dialog can't be cancelled by back or outside taps, so this
 * button is what closes it.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

final class TermsOkClickListener implements DialogInterface.OnClickListener
{
  final TermsClickListener owner;
  
  TermsOkClickListener(TermsClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
