/*
 * Writes one error-level line to the Android log under the tag, with the detail after a colon when
 * it is not null, e.g. "msg: detail".
 */
package com.pelvatix.wi_fi;

/**
 * Records events that the app's logger may not be ready for (a receiver that runs before the app
 * is initialized): they go to the Android log at the error level.
 */
final class EventLog {
	static void write(String tag, String message, Object detail) {
		android.util.Log.e(tag, detail == null ? message : message + ": " + detail);
	}
}
