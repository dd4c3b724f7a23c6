/*
 * Fixes the integer id each kind of notification is posted and cancelled under; posting again with
 * the same id replaces the earlier one. Codes 0 to 6 form the connection-state group that
 * cancelAllExcept clears.
 */
package com.pelvatix.wi_fi;

public enum NotificationType {	
	
	//Operational Status
	AVAILABLE_HOTSPOT(0),
	CONNECTING(1),
	AUTHENTICATING_WISPR(2),
	AUTHENTICATED_WISPR(3),
	FAILED_WISPR_AUTHENTICATION(4),
	UNTRUSTED_NETWORK(5),
	DISCONNECTED_NETWORK(6),
	
	REQUEST_PASSWORD_RESET(10),
	FAILED_TO_OPEN_DATABASE(11),
	
	//Permissions
	LOCATION_ACCESS_REQUIRED(13),
	
	NOTIFY_DEBUG_BUILD(15),
	NOTIFY_USAGE(16),
	NOTIFY_USAGE_MAX(17);
    // Notification id used with the NotificationManager
	int code;

	
	NotificationType(int code) {
		this.code = code;
	}
	
	public final int getCode()
	{
		return(this.code);
	}
}
