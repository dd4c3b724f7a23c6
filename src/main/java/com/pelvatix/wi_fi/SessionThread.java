/*
 * Runs AuthHelper.refresh(false) on its own thread, started by WifiSession.startSession.
 */
package com.pelvatix.wi_fi;

final class SessionThread extends Thread {
    final WifiSession session;
    SessionThread(WifiSession session) {
        this.session = session;
    }
    @Override
    public final void run() {
    	AuthHelper.refresh(false);
    }
}
