/*
 * Gives a view press feedback: a touch inside the bounds swaps in the pressed background, and
 * lifting schedules PressFeedbackRunnable, which restores the normal background and calls
 * onPressReleased after 150 ms. The pressed flag is shared between onTouch, cancelPress and that
 * delayed runnable, and decides whether the release fires. A cancel, or a touch outside the view's
 * bounds, resets the look without a release. An optional map marker has its info window shown
 * again on press and on reset.
 */
package com.pelvatix.wi_fi;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public abstract class PressFeedbackListener implements View.OnTouchListener {
    private final Handler handler = new Handler();
    private boolean pressed = false;
    private final Runnable resetRunnable = new PressFeedbackRunnable(this);
    final View view;
    /**
     * Optional and set from outside; when null, the info-window refresh is skipped.
     */
    Marker marker;
    private final Drawable normalBackground;
    private final Drawable pressedBackground;

    public PressFeedbackListener(
            final View view, final Drawable normalBackground, final Drawable pressedBackground
    ) {
        this.view = view;
        this.normalBackground = normalBackground;
        this.pressedBackground = pressedBackground;
    }

    /**
     * Bounds are checked against this.view's size, not the view argument. Returning false leaves
     * the event unconsumed, so the view's own touch handling still runs.
     */
    @Override public boolean onTouch(final View view, final MotionEvent event) {
        if(0f <= event.getX() &&
           event.getX() <= this.view.getWidth() &&
           0f <= event.getY() &&
           event.getY() <= this.view.getHeight()
        ) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A repeated down while already pressed is ignored, so the background is not
                    // reset and no callback is removed.
                    if(!this.pressed) {
                        this.pressed = true;
                        // Drops a release still pending from the previous tap, so it cannot undo
                        // this new press.
                        this.handler.removeCallbacks(this.resetRunnable);
                        // View.setBackground exists from API 16; below that the look does not
                        // change, but the pressed state is still tracked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            this.view.setBackground(this.pressedBackground);
                        }
                        if(this.marker != null) this.marker.showInfoWindow();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    this.cancelPress();
                    break;

                case MotionEvent.ACTION_UP:
                    // Keep the pressed look briefly before firing the release
                    this.handler.postDelayed(this.resetRunnable, 150);
                    break;
            }
        } else {
            // Moving outside the view resets the press, so the release posted on a later up finds
            // pressed false and onPressReleased is not called.
            this.cancelPress();
        }

        return false;
    }

    /**
     * Returns true only when it actually ended an active press. The delayed runnable relies on
     * this, so a press already cancelled never fires onPressReleased.
     */
    final boolean cancelPress() {
        if(this.pressed) {
            this.pressed = false;
            this.handler.removeCallbacks(this.resetRunnable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.view.setBackground(this.normalBackground);
            }
            if(this.marker != null) this.marker.showInfoWindow();
            return true;
        }
        return false;
    }

    protected abstract void onPressReleased();
}
