/*
 * Severity levels for LogHelper, each holding the android.util.Log priority that Log.println
 * receives.
 */
package com.pelvatix.wi_fi;

/**
 * Severity of an app log line; each level maps to an android.util.Log priority.
 */
public enum LogLevel {
	Verbose(android.util.Log.VERBOSE),
	Debug(android.util.Log.DEBUG),
	Info(android.util.Log.INFO),
	Warn(android.util.Log.WARN),
	Error(android.util.Log.ERROR);

	final int priority;

	LogLevel(int priority) {
		this.priority = priority;
	}
}
