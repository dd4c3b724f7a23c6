/*
 * Periodic task that WifiSession schedules every restartIntervalSeconds. While a session ID exists
 * and the live BSSID and SSID still equal the ones captured at start, it stamps and stores a new
 * end time and refreshes byte counts. Otherwise it logs the loss and calls stopSession.
 */
package com.pelvatix.wi_fi;

import java.util.TimerTask;

final class SessionTimerTask extends TimerTask {
    final WifiSession session;
    SessionTimerTask(WifiSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            // Keep the session only while still connected to the same network
            if(  (session.sessionId > 0) &&
                 AppContext.getSnapshot().isConnected() &&
                 AppContext.getSnapshot().getBssid().equals(session.networkId) &&
                 AppContext.getSnapshot().getSsid().equals(session.sessionKey) ) {
                // Each tick moves the stored end time forward, so a session's recorded end is its
                // last tick while connected.
                session.session.endTime = AppUtils.currentTimestamp(AppUtils.DATE_FORMAT);
                SettingsStore.endSession(session.sessionId, session.session.endTime);
                session.updateBytesUsed();
                return;
            }

            AppContext.getLogger().log(WifiSession.TAG, LogLevel.Info, "Stopping Session ID " + String.valueOf(session.sessionId) + " due to loss of connection.");
            session.stopSession();

    	} catch (Exception ex) { AppContext.getLogger().log(WifiSession.TAG, LogLevel.Error, "update", ex); }
    }
}
