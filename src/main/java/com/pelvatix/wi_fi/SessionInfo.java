/*
 * Read-only view of the current session that the dashboard renders: the byte counts, the elapsed
 * time and whether the session is running.
 */
package com.pelvatix.wi_fi;

/**
 * The current Wi-Fi session as the dashboard shows it; WifiSession is the session that the service
 * keeps and hands to AppContext.
 */
public interface SessionInfo {
	long getBytesSent();

	long getBytesReceived();

	/** Elapsed time as " H:MM ". */
	String getSessionLength();

	/** True while a stored session is running. */
	boolean isActive();
}
