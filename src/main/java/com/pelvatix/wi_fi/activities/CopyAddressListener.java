/*
 * Copies the coordinates of the marker whose info window is open to the clipboard when the copy
 * button is released, then shows a short confirmation toast. The normal and pressed backgrounds
 * are passed on to PressFeedbackListener.
 */
package com.pelvatix.wi_fi.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.PressFeedbackListener;

final class CopyAddressListener extends PressFeedbackListener {
    final MarkerInfoAdapter markerInfo;
    private final TextView addressText;

    CopyAddressListener(final MarkerInfoAdapter markerInfo,
            final View button, final Drawable normalBackground,
            final Drawable pressedBackground, final TextView generatedAddressView) {
        super(button, normalBackground, pressedBackground);

        this.markerInfo = markerInfo;
        // The hidden lat/lng text view that MarkerInfoAdapter fills with
        // marker.getPosition().toString(); it is the only source of the copied value.
        this.addressText = generatedAddressView;
    }

    @Override
    protected final void onPressReleased() {

        final ClipboardManager clipboard = (ClipboardManager) AppContext.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        
        String address = this.addressText.getText().toString();
        // Keeps only what lies between the parentheses, so "lat/lng: (48.85,2.35)" becomes
        // "48.85,2.35"; text without both parentheses makes indexOf return -1 and substring throw.
        address = address.substring(address.indexOf("(") + 1, address.indexOf(")"));
        
        // Creates a new text clip to put on the clipboard
        final ClipData clip = ClipData.newPlainText("Location", address);

        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        Toast.makeText(AppContext.context,"Location copied to clipboard",Toast.LENGTH_SHORT).show();
    }
}
