/*
 * Receives broadcasts and hands each one, with its context, to a new ServiceStartThread, so
 * onReceive itself does no intent work. handleIntent picks a branch from the intent action. After
 * boot it starts ApplicationService and a ConnectionCheckThread. For GCM registration replies it
 * reports an error, clears the stored ID, or stores a new ID and asks the service to register. For
 * GCM messages it reads a numeric command and may store the encryption string that later portal
 * requests use. Any other action is written to the event log as unexpected.
 */
package com.pelvatix.wi_fi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class ApplicationServiceManager extends BroadcastReceiver {
    /**
     * Handles boot, GCM registration and GCM message intents.
     */
    static void handleIntent(ApplicationServiceManager manager, Context context, Intent intent) {
        try {
            // A null action throws here; the outer catch logs it at Debug and returns.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                ComponentName name = new ComponentName(context.getPackageName(), ApplicationService.class.getName());
                // startService returns null when no matching service is found. That failure is
                // only logged, and the connection check thread still starts.
                if (context.startService(new Intent().setComponent(name)) == null) {
                    try {
                        EventLog.write("ApplicationServiceManager", "Could not start service " + name.toString(), null);
                    } catch (Exception ex) {
                    }
                }
                // Each matched branch returns so that it never reaches the unexpected-intent log
                // at the end.
                new ConnectionCheckThread(manager).start();
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.REGISTRATION")) {
                String registrationId = intent.getStringExtra("registration_id");
                // The error extra is checked before the ID, so a reply carrying both is reported
                // as a failure (Result false, ResultCode 4, RetryInterval 0) on the local
                // REG_COMPLETE broadcast.
                if (intent.getStringExtra("error") != null) {
                    Intent completeIntent = new Intent("com.pelvatix.wi_fi.REG_COMPLETE");
                    completeIntent.putExtra("Result", false);
                    completeIntent.putExtra("ResultCode", 4);
                    completeIntent.putExtra("RetryInterval", 0);
                    completeIntent.putExtra("ResultMessage",
                            "Error Registering your device with Google Cloud Messaging.  Please try again later.");
                    LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(completeIntent);
                    return;
                }
                if (intent.getStringExtra("unregistered") != null) {
                    // Unregistration stores an empty string rather than removing the setting, and
                    // GcmState.update(true) follows.
                    SettingsStore.setSetting(SettingKey.SET_GCMRegistrationID, "", false);
                    GcmState.update(true);
                    return;
                }
                // If there is no error, no unregistered flag and no ID, the branch returns without
                // doing anything.
                if (registrationId != null) {
                    AppContext.getLogger().log("ApplicationServiceManager", LogLevel.Debug, "GCM ID received.");
                    SettingsStore.setSetting(SettingKey.SET_GCMRegistrationID, registrationId, false);
                    Intent updateIntent = new Intent("com.pelvatix.wi_fi.REG_UPDATEMSG");
                    updateIntent.putExtra("RegisterMessage", "Google Play Services Complete.");
                    LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(updateIntent);
                    // The ID is saved before the service is started with requestRegistration, so
                    // any later read of SET_GCMRegistrationID already sees the new value.
                    context.startService(new Intent(context, ApplicationService.class).setAction(IntentActions.requestRegistration));
                }
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.RECEIVE")) {
                String commandParameter = "";
                // A missing or non-numeric command makes Integer.valueOf throw
                // NumberFormatException, which the outer catch logs.
                int command = Integer.valueOf(intent.getExtras().getString("command"));
                if (intent.getExtras().getString("commandParameter") != null) {
                    commandParameter = intent.getExtras().getString("commandParameter");
                }
                // Only command 1007 has an effect. Its parameter, or an empty string if none was
                // sent, replaces SET_EncryptionString, the key that JSONPortalServices uses for
                // encrypted calls.
                if (command == 1007) {
                    Intent updateIntent = new Intent("com.pelvatix.wi_fi.REG_UPDATEMSG");
                    updateIntent.putExtra("RegisterMessage", "Security Verification Received.");
                    LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(updateIntent);
                    SettingsStore.setSetting(SettingKey.SET_EncryptionString, commandParameter, false);
                }
                return;
            }
        } catch (Exception ex) {
            // Returning here also skips the unexpected-intent log.
            AppContext.getLogger().logException("ApplicationServiceManager", LogLevel.Debug, "handleMessage", ex);
            return;
        }
        try {
            EventLog.write("ApplicationServiceManager", "Received unexpected intent " + intent.toString(), null);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only creating or starting the thread can fail here. Exceptions thrown later on that
            // thread are not caught by this handler.
            new ServiceStartThread(this, context, intent).start();
        } catch (Exception ex) {
            AppContext.getLogger().logException("ApplicationServiceManager", LogLevel.Debug,
                    "onReceive",
                    ex);
        }
    }
}
