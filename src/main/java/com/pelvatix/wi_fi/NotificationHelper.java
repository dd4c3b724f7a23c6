/*
 * Builds and posts the app's status notifications through the system NotificationManager, each
 * under the fixed id of its NotificationType, so a newer post of the same kind replaces the older
 * one. Most show methods share one pattern: clear the other status notifications with
 * cancelAllExcept, read a localized title from a string array with %SSID% filled in, build through
 * newBuilder, then attach the custom content view, alert defaults from setAlertMode and a tap
 * intent that sends an action to ApplicationService. Settings flags decide whether several of them
 * post at all. The show and cancel methods log their exceptions instead of passing them to the
 * caller.
 */
package com.pelvatix.wi_fi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

public final class NotificationHelper
{
	private static String TAG = "Notifications";
	/**
	 * Fixed channel id, so every notification built by newBuilder on API 26 and up lands in the
	 * same channel, and repeated calls re-register that one channel rather than adding new ones.
	 */
	private static final String CHANNEL = "status";

	/** A builder on the app's notification channel, which API 26 and up need. */
	private static Notification.Builder newBuilder()
	{
		// Below API 26 there are no channels, so a plain builder is enough.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return new Notification.Builder(AppContext.context);
		((NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel(CHANNEL, AppContext.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		return new Notification.Builder(AppContext.context, CHANNEL);
	}
	
	/**
	 * Shared by the usage and debug notices: a non-cancelling notification with an optional large
	 * icon, and no content view, tap intent or alert defaults. Returns null after logging if
	 * building throws.
	 */
	private static Notification buildNotification(String title, String description, Bitmap largeIcon)
	{
		Notification n = null;
		try
		{
			// Notification.Builder.build() exists from API 16; older releases only offer
			// getNotification(), so both branches produce the same notification by different
			// calls.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				n = newBuilder()
				.setContentTitle(title)
				.setContentText(description)
				.setSmallIcon(R.drawable.notification)
				.setAutoCancel(false)
				.setOnlyAlertOnce(true)
				.setLargeIcon(largeIcon)
				.build();
			}else{
				n = newBuilder()
				.setContentTitle(title)
				.setContentText(description)
				.setSmallIcon(R.drawable.notification)
				.setAutoCancel(false)
				.setOnlyAlertOnce(true)
				.setLargeIcon(largeIcon).getNotification();
			}
		}
		catch(Exception ee)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "buildNotification", ee);
		}
		return n;
	}
	/**
	 * Fills the custom layout with the app icon, the title and the description; the older layout
	 * is picked only below API 9. Returns null after logging if inflation or filling fails, and
	 * callers assign that result straight to contentView.
	 */
	private static RemoteViews buildContentView(String title, String description)
	{
		RemoteViews contentView = null;
		try
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				contentView = new RemoteViews(AppContext.context.getPackageName(),R.layout.notification_layout);
			}else{
				contentView = new RemoteViews(AppContext.context.getPackageName(),R.layout.notification_layout_2_2);
			}
			contentView.setImageViewResource(R.id.notify_image, R.drawable.icon);
			contentView.setTextViewText(R.id.TextView_notification, title);
			contentView.setTextViewText(R.id.TextView_subtext ,description);	
		}catch(Exception ee)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "getContentView", ee);
		}
		return contentView;
	}
	/**
	 * Posted whenever called, with no notifications-enabled check and without clearing the other
	 * status notifications; it has no tap intent.
	 */
	public static void showDisconnectAlert() 
	{
		try
		{
			String title = "You have been disconnected from Verizon Wi-Fi.";
			String description = "Verizon Wi-Fi Disconnected";
			NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
			Notification n = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			n = newBuilder()
					.setContentTitle(title)
					.setContentText(description)
					.setSmallIcon(R.drawable.notification)
					.setOnlyAlertOnce(true)
					.build();
			}else{
			n = newBuilder()
						.setContentTitle(title)
						.setContentText(description)
						.setSmallIcon(R.drawable.notification)
						.setOnlyAlertOnce(true)
						.getNotification();
			}
			// The flag is set again on the built object because the fields below are edited
			// directly after build, and it keeps a re-post under the same id from sounding again.
			n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			n.contentView = buildContentView(title, description);
			// Alert defaults are applied last, after the content view, so they read the current
			// vibration and audio settings at post time.
			setAlertMode(n);
			mNotificationMgr.notify(NotificationType.DISCONNECTED_NETWORK.getCode(), n);
		}
		catch(Exception ee)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "DisconnectAlert", ee);
		}
	}
	/**
	 * limit is shown as a percentage: 80 gives "You have used 80% of your allowed Wi-Fi". Only the
	 * data-limit flag gates it, not the general notifications flag, and no status notification is
	 * cancelled.
	 */
	public static void showUsageAlert(int limit) 
	{
		String title;
		
		try
		{
			if(SettingsStore.getFlag(FlagKey.FLG_DATALIMIT_NOTIF))
			{
				title = "Approaching Data Limit";
				String description = "You have used " + limit + "% of your allowed Wi-Fi";
				Bitmap largeIcon = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.icon);
				Notification n = buildNotification(title, description, largeIcon);
				NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
				mNotificationMgr.notify(NotificationType.NOTIFY_USAGE.getCode(), n);
			}
		}
		catch(Exception ee)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setUsageAlert", ee);
		}
	}

	/**
	 * ORs the vibrate and sound defaults into n.defaults unless the matching disable flag is set;
	 * bits already present are kept, so this only ever adds alerts. If reading a flag throws, the
	 * bits set so far stay and the error is logged.
	 */
	private static void setAlertMode(Notification n)
	{
		try
		{
			if(!SettingsStore.getFlag(FlagKey.FLG_DisableNotificationVibration))
			{
				n.defaults |= Notification.DEFAULT_VIBRATE;
			}
			if(!SettingsStore.getFlag(FlagKey.FLG_DisableNotificationAudio))
			{
				n.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setAlertMode", e);
		}
	}

	/**
	 * Removes only the one notification whose id matches the given type; other kinds stay posted.
	 */
	public static void cancelNotification(NotificationType type) 
	{
		try
		{
			NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
			mNotificationMgr.cancel(type.getCode());
		}
		catch(Exception ee)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "remove", ee);
		}
	}

	/**
	 * Gated by the notifications flag. Tapping the result starts ApplicationService with the
	 * smart-connect action.
	 */
	public static void showAvailableHotspot(String hotspotID) 
	{
		try
		{
			if(SettingsStore.getFlag(FlagKey.FLG_NOTIFICATIONS))
			{
				
				// Clears any other connection-state notification first, so only one status
				// notification shows at a time.
				NotificationHelper.cancelAllExcept(NotificationType.AVAILABLE_HOTSPOT);
	
				// String.replace throws on a null replacement, so a null SSID becomes empty text
				// in the title.
				if(hotspotID == null)
					hotspotID = "";
				// Each string array holds one entry per language, indexed by the current
				// language's index; for SSID "Cafe" the %SSID% marker in that entry becomes
				// "Cafe".
				String title = AppContext.context.getResources().getStringArray(R.array.notification_network_found)[AppContext.getLanguage().getIndex()].replace("%SSID%", hotspotID);
				String description = AppContext.context.getResources().getStringArray(R.array.click_here_to_connect)[AppContext.getLanguage().getIndex()];
				NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification n = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.build();
				}else{
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.getNotification();
				}
				n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				// Unlike showDisconnectAlert, alert defaults are set here before the content view;
				// the order does not matter because the two touch different fields.
				NotificationHelper.setAlertMode(n);
				n.contentView = buildContentView(title, description);
				Intent serviceIntent = new Intent(AppContext.context, ApplicationService.class);
				serviceIntent.setAction(IntentActions.smartConnect);
				// Request code 0 with only FLAG_IMMUTABLE means an existing PendingIntent for the same
				// service and action is reused. If AppContext.context is not a ContextWrapper, the
				// cast throws and the error is logged.
				PendingIntent intent = PendingIntent.getService(((ContextWrapper) AppContext.context).getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
				n.contentIntent = intent;
				mNotificationMgr.notify(NotificationType.AVAILABLE_HOTSPOT.getCode(), n);
			}
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setAvailableHotspot", e);
		}
	}

	/**
	 * Posts unconditionally, with no large icon; buildNotification passes the null icon to the
	 * builder.
	 */
	public static void showDebugNotice()
	{
		try
		{
			String title = "This is a TEST build for internal use only";
			String description = "It may contain test features and interface items";
			Notification n = buildNotification(title,description,null);
					
			NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
			mNotificationMgr.notify(NotificationType.NOTIFY_DEBUG_BUILD.getCode(), n);
		}
		catch(Exception ee)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setDebugNotice", ee);
		}
	}
	
	/**
	 * Cancels the seven connection-state ids (codes 0 to 6) except the one passed in; null cancels
	 * all seven. Ids outside that group, such as the usage, debug or permission ones, are never
	 * touched here.
	 */
	public static void cancelAllExcept(NotificationType notification) 
	{
		try
		{
			NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
			if(notification == null || notification != NotificationType.AVAILABLE_HOTSPOT)
				mNotificationMgr.cancel(NotificationType.AVAILABLE_HOTSPOT.getCode());
			if(notification == null || notification != NotificationType.CONNECTING)
				mNotificationMgr.cancel(NotificationType.CONNECTING.getCode());
			if(notification == null || notification != NotificationType.AUTHENTICATING_WISPR)
				mNotificationMgr.cancel(NotificationType.AUTHENTICATING_WISPR.getCode());
			if(notification == null || notification != NotificationType.AUTHENTICATED_WISPR)
				mNotificationMgr.cancel(NotificationType.AUTHENTICATED_WISPR.getCode());
			if(notification == null || notification != NotificationType.FAILED_WISPR_AUTHENTICATION)
				mNotificationMgr.cancel(NotificationType.FAILED_WISPR_AUTHENTICATION.getCode());
			if(notification == null || notification != NotificationType.UNTRUSTED_NETWORK)
				mNotificationMgr.cancel(NotificationType.UNTRUSTED_NETWORK.getCode());
			if(notification == null || notification != NotificationType.DISCONNECTED_NETWORK)
				mNotificationMgr.cancel(NotificationType.DISCONNECTED_NETWORK.getCode());
		}catch(Exception ee){
			AppContext.getLogger().logException(TAG, LogLevel.Error, "", ee);
		}
	}

	/**
	 * Posts without checking the notifications flag, unlike the hotspot and authentication
	 * notices. On API 16 and up the builder also sets the large app icon.
	 */
	public static void showUntrustedAp(String ssid)
	{
		try
		{
			NotificationHelper.cancelAllExcept(NotificationType.UNTRUSTED_NETWORK);
	
			if(ssid == null)
				ssid = "";
			String title = AppContext.context.getResources().getStringArray(R.array.notification_network_untrusted)[AppContext.getLanguage().getIndex()].replace("%SSID%", ssid);
			String description = AppContext.context.getResources().getStringArray(R.array.click_here_to_try_again)[AppContext.getLanguage().getIndex()];
			NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
			Notification n = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				n = newBuilder()
						.setContentTitle(title)
						.setContentText(description)
						.setSmallIcon(R.drawable.notification)
						.setLargeIcon(BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.icon))
						.build();
			}else{
				n = newBuilder()
						.setContentTitle(title)
						.setContentText(description)
						.setSmallIcon(R.drawable.notification)
						.setOnlyAlertOnce(true)
						.getNotification();
			}
			// On API 16 and up the builder chain above does not call setOnlyAlertOnce, so this
			// flag is what stops repeat alerts there.
			n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			n.contentView = buildContentView(title, description);
			NotificationHelper.setAlertMode(n);
			Intent serviceIntent = new Intent(AppContext.context, ApplicationService.class);
			serviceIntent.setAction(IntentActions.smartConnect);
			// Same service, action and request code as the hotspot notice, so both notifications
			// share one PendingIntent.
			PendingIntent intent = PendingIntent.getService(((ContextWrapper) AppContext.context).getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
			n.contentIntent = intent;
			mNotificationMgr.notify(NotificationType.UNTRUSTED_NETWORK.getCode(), n);
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setUntrustedAP", e);
		}
	}

	public static void noop() 
	{
	}

	/**
	 * Uses the failed-authentication id, so this notice and showFailedAuthentication replace each
	 * other rather than showing together.
	 */
	public static void showFailedToAssociate(String hotspotID)
	{
		try
		{
			if(SettingsStore.getFlag(FlagKey.FLG_NOTIFICATIONS))
			{
				NotificationHelper.cancelAllExcept(NotificationType.FAILED_WISPR_AUTHENTICATION);
				if(hotspotID == null)
					hotspotID = "";
				String title = AppContext.context.getResources().getStringArray(R.array.notification_network_associate_failed_from)[AppContext.getLanguage().getIndex()].replace("%SSID%", hotspotID);
				String description = AppContext.context.getResources().getStringArray(R.array.click_here_to_try_again)[AppContext.getLanguage().getIndex()];
				// After the null check hotspotID is never null, so this branch runs only for an
				// empty SSID and swaps in the general title without a network name.
				if(hotspotID == null || hotspotID.equals(""))
				{
					title = AppContext.context.getResources().getStringArray(R.array.notification_network_associate_failed_general)[AppContext.getLanguage().getIndex()];
				}
						
				NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification n = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setLargeIcon(BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.icon))
							.build();
				}else{
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.getNotification();
				}
				n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				n.contentView = buildContentView(title, description);
				NotificationHelper.setAlertMode(n);
				Intent serviceIntent = new Intent(AppContext.context, ApplicationService.class);
				serviceIntent.setAction(IntentActions.smartConnect);
				PendingIntent intent = PendingIntent.getService(((ContextWrapper) AppContext.context).getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
				n.contentIntent = intent;
				mNotificationMgr.notify(NotificationType.FAILED_WISPR_AUTHENTICATION.getCode(), n);
			}
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setFailedToAssociate", e);
		}
	}

	/**
	 * No setAlertMode call, so this progress notice never vibrates or sounds, and its description
	 * is empty.
	 */
	public static void showAuthenticating(String ssid)
	{
		try
		{
			if(SettingsStore.getFlag(FlagKey.FLG_NOTIFICATIONS))
			{
				NotificationHelper.cancelAllExcept(NotificationType.AUTHENTICATING_WISPR);
		
				if(ssid == null)
					ssid = "";
				String title = AppContext.context.getResources().getStringArray(R.array.notification_network_authenticating)[AppContext.getLanguage().getIndex()].replace("%SSID%", ssid);
				String description = "";
				NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification n = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.build();
				}else{
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.getNotification();
				}
				n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				n.contentView = buildContentView(title, description);
				Intent serviceIntent = new Intent(AppContext.context, ApplicationService.class);
				// The cancel-connection action makes this Intent differ from the smart-connect
				// one, so with request code 0 it still gets its own PendingIntent; tapping asks
				// the service to stop the attempt in progress.
				serviceIntent.setAction(IntentActions.cancelConnection);
				PendingIntent intent = PendingIntent.getService(((ContextWrapper) AppContext.context).getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
				n.contentIntent = intent;
				mNotificationMgr.notify(NotificationType.AUTHENTICATING_WISPR.getCode(), n);
			}
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setAuthenticatingWISPr", e);
		}
	}

	/**
	 * Clears the other status notifications before checking the notifications flag, so they are
	 * removed even when the flag is off and nothing new is posted.
	 */
	public static void showAuthenticated(String ssid)
	{
		try
		{
			NotificationHelper.cancelAllExcept(NotificationType.AUTHENTICATED_WISPR);
	
			if(SettingsStore.getFlag(FlagKey.FLG_NOTIFICATIONS))
			{
				if(ssid == null)
					ssid = "";
				// Both strings here always take entry 0 of their arrays rather than the current
				// language's entry.
				String title = AppContext.context.getResources().getStringArray(R.array.notification_network_authenticated)[0].replace("%SSID%", ssid);
				String description = AppContext.context.getResources().getStringArray(R.array.click_here_to_disconnect)[0];
				NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification n = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.build();
				}else{
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.getNotification();
				}
				n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				n.contentView = buildContentView(title, description);
				NotificationHelper.setAlertMode(n);
				Intent serviceIntent = new Intent(AppContext.context, ApplicationService.class);
				// Tapping sends the disconnect action to ApplicationService.
				serviceIntent.setAction(IntentActions.disconnect);
				PendingIntent intent = PendingIntent.getService(((ContextWrapper) AppContext.context).getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
				n.contentIntent = intent;
				mNotificationMgr.notify(NotificationType.AUTHENTICATED_WISPR.getCode(), n);
			}
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setAuthenticatedWISPr", e);
		}
	}

	/**
	 * Like showAuthenticated, the other status notifications are cleared before the flag check. It
	 * posts under the same id as showFailedToAssociate and shows the general title when the SSID
	 * is empty.
	 */
	public static void showFailedAuthentication(String hotspotID)
	{
		try
		{
			NotificationHelper.cancelAllExcept(NotificationType.FAILED_WISPR_AUTHENTICATION);
	
			if(SettingsStore.getFlag(FlagKey.FLG_NOTIFICATIONS))
			{
				if(hotspotID == null)
					hotspotID = "";
				String title = AppContext.context.getResources().getStringArray(R.array.notification_network_authentication_failed_from)[AppContext.getLanguage().getIndex()].replace("%SSID%", hotspotID);
				String description = AppContext.context.getResources().getStringArray(R.array.click_here_to_try_again)[AppContext.getLanguage().getIndex()];
				if(hotspotID == null || hotspotID.equals(""))
				{
					title = AppContext.context.getResources().getStringArray(R.array.notification_network_authentication_failed_general)[AppContext.getLanguage().getIndex()];
				}
						
				NotificationManager mNotificationMgr = (NotificationManager)AppContext.context.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification n = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.build();
				}else{
					n = newBuilder()
							.setContentTitle(title)
							.setContentText(description)
							.setSmallIcon(R.drawable.notification)
							.setOnlyAlertOnce(true)
							.getNotification();
				}
				n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				n.contentView = buildContentView(title, description);
				NotificationHelper.setAlertMode(n);
				Intent serviceIntent = new Intent(AppContext.context, ApplicationService.class);
				serviceIntent.setAction(IntentActions.smartConnect);
				PendingIntent intent = PendingIntent.getService(((ContextWrapper) AppContext.context).getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
				n.contentIntent = intent;
				mNotificationMgr.notify(NotificationType.FAILED_WISPR_AUTHENTICATION.getCode(), n);
			}
		}
		catch(Exception e)
		{
			AppContext.getLogger().logException(TAG, LogLevel.Error, "setFailedWISPrAuthentication", e);
		}
	}
}
