/*
 * Delayed release step posted by PressFeedbackListener: it calls onPressReleased only when
 * cancelPress reports that the press was still active.
 */
package com.pelvatix.wi_fi;

final class PressFeedbackRunnable implements Runnable {
    final PressFeedbackListener owner;

    PressFeedbackRunnable(final PressFeedbackListener owner) {
        this.owner = owner;
    }

    @Override public final void run() {
        if(this.owner.cancelPress()) {
            this.owner.onPressReleased();
        }
    }
}
