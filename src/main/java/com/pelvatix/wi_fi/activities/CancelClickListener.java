/*
 * Cancels the dialog it is attached to, whichever button fired, on behalf of the hotspots screen.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  final HotspotsFragment owner;
  
  CancelClickListener(HotspotsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
