package com.pelvatix.wi_fi.activities;

import android.content.DialogInterface;

/**
 * This will be called when the user closes the dialog.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final HotspotsFragment fragment;

    DialogDismissListener(final HotspotsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only closes the dialog. The fragment reference is not used.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
