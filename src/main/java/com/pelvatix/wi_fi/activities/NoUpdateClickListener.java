/*
 * Handles the NO button of the mobile-data warning. It cancels the dialog and starts no hotspot
 * update.
 */
package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

final class NoUpdateClickListener implements DialogInterface.OnClickListener
{
  final UpdateHotspotClickListener owner;
  
  NoUpdateClickListener(UpdateHotspotClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
