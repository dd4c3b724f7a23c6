package com.pelvatix.wi_fi;

import android.util.Log;

/**
 * The app's logger, reached through AppContext.getLogger(). Lines go to the Android log.
 */
public final class LogHelper {

	public final void log(String tag, LogLevel level, String message) {
		Log.println(level.priority, tag, String.valueOf(message));
	}

	public final void log(String tag, LogLevel level, String message, Exception ex) {
		log(tag, level, message + (ex == null ? "" : "\n" + Log.getStackTraceString(ex)));
	}

	public final void logException(String tag, LogLevel level, String message, Exception ex) {
		log(tag, level, message, ex);
	}
}
