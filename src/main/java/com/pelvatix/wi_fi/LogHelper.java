/*
 * Formats the app's log lines and writes them at the LogLevel's Android priority. Once setUserId
 * has given a non-empty id, each line is prefixed with that id in brackets.
 */
package com.pelvatix.wi_fi;

import android.util.Log;

/**
 * The app's logger, reached through AppContext.getLogger(). Lines go to the Android log.
 */
public final class LogHelper {
	/**
	 * volatile, so an id set on one thread appears in lines logged from other threads; "" means no
	 * prefix.
	 */
	private volatile String userId = "";

	/** Names the registering phone in the log's lines. */
	public final void setUserId(String userId) {
		this.userId = userId == null ? "" : userId;
	}

	public final void log(String tag, LogLevel level, String message) {
		Log.println(level.priority, tag, (userId.isEmpty() ? "" : "[" + userId + "] ") + message);
	}

	public final void log(String tag, LogLevel level, String message, Exception ex) {
		// A null exception leaves the message as it is; otherwise the stack trace follows on new
		// lines.
		log(tag, level, message + (ex == null ? "" : "\n" + Log.getStackTraceString(ex)));
	}

	public final void logException(String tag, LogLevel level, String message, Exception ex) {
		log(tag, level, message, ex);
	}
}
