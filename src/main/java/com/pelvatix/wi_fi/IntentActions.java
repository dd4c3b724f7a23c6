/*
 * Holds the action strings that label intents for the service, each prefixed with the package
 * name. ServiceStartThread tags its start request with noAction and hands the caller's intent on
 * separately. Senders and receivers must use exactly these strings, because intent actions are
 * matched by string equality.
 */
package com.pelvatix.wi_fi;

/**
 * Intent actions used by the service.
 */
public final class IntentActions {
	public static String noAction = "com.pelvatix.wi_fi.NO_ACTION";
	public static String initializeService = "com.pelvatix.wi_fi.INITIALIZE_SERVICE";
	public static String connect = "com.pelvatix.wi_fi.CONNECT";
	public static String smartConnect = "com.pelvatix.wi_fi.SMART_CONNECT";
	public static String cancelConnection = "com.pelvatix.wi_fi.CANCEL_CONNECTION";
	public static String cancelWisprAuthentication = "com.pelvatix.wi_fi.CANCEL_WISPR_AUTHENTICATION";
	public static String disconnect = "com.pelvatix.wi_fi.DISCONNECT";
	public static String startWisprTask = "com.pelvatix.wi_fi.START_WISPR_TASK";
	public static String refreshUi = "com.pelvatix.wi_fi.REFRESH_UI";
	public static String updateAlarm = "com.pelvatix.wi_fi.UPDATE_ALARM";
	public static String requestRegistration = "com.pelvatix.wi_fi.REQUEST_REGISTRATION";
	public static String uiMessage = "com.pelvatix.wi_fi.UI_MSG";
}
