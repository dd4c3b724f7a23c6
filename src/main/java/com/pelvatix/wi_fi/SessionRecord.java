/*
 * Carries one row of the sessions table as findSession reads it. The string fields start as "" for
 * a record built in code, but a row's NULL columns come back as null.
 */
package com.pelvatix.wi_fi;

/**
 * One row of SettingsStore's session table. Times use AppUtils.DATE_FORMAT.
 */
public final class SessionRecord {
	public long id;
	public long bytesSent;
	public long bytesReceived;
	public String startTime = "";
	public String endTime = "";
	public String networkId = "";
	public String sessionKey = "";
	/**
	 * latitude and longitude have no default, so they stay null until set.
	 */
	public String latitude;
	public String longitude;
	public String wisprLoginUrl = "";
	public String wisprLogoffUrl = "";
	public String wisprBwUserGroup = "";
	public String wisprLocationId = "";
	public String wisprLocationName = "";
}
