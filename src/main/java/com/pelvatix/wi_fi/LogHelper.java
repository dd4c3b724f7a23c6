package com.pelvatix.wi_fi;

import android.util.Log;

/**
 * The app's logger, reached through AppContext.getLogger(). Lines go to the Android log.
 */
public final class LogHelper {
	/** The app's own log (this one); setUserId names the registering phone in its lines. */
	public final LogHelper appLogger = this;
	private volatile String userId = "";

	public final void setUserId(String userId) {
		this.userId = userId == null ? "" : userId;
	}

	public final void log(String tag, LogLevel level, String message) {
		Log.println(level.priority, tag, (userId.isEmpty() ? "" : "[" + userId + "] ") + message);
	}

	public final void log(String tag, LogLevel level, String message, Exception ex) {
		log(tag, level, message + (ex == null ? "" : "\n" + Log.getStackTraceString(ex)));
	}

	public final void logException(String tag, LogLevel level, String message, Exception ex) {
		log(tag, level, message, ex);
	}
}
