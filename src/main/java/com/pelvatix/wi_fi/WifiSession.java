/*
 * Tracks one Wi-Fi connection as a stored session record. startSession creates a record for the
 * current BSSID and SSID, and continueSession adopts a stored record found by SSID; either one
 * then takes a byte reading and starts a fixed-rate timer. On each tick SessionTimerTask extends
 * the end time and calls updateBytesUsed while the network matches, and otherwise calls
 * stopSession, which clears the identifiers, byte baseline and record and cancels the timer.
 * updateBytesUsed turns interface counters into stored deltas and raises usage alerts against a
 * configured cap.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents the current Wi-Fi session.
 */
public final class WifiSession implements SessionInfo {
    static String TAG = "Session";
    /**
     * Used both as the timer's first delay and as its period; restartTimer multiplies it by 1000
     * to get milliseconds.
     */
    private static int restartIntervalSeconds = 60;

    /**
     * Replaced by the stored record in continueSession and getSessionLength, and by a fresh record
     * in stopSession.
     */
    SessionRecord session = null;
    /**
     * BSSID captured at start or continue; empty means inactive, and the timer task compares it
     * with the live BSSID.
     */
    String networkId = "";
    String sessionKey = "";
    long sessionId = 0;
    private Timer timer = null;
	/**
	 * Cumulative interface counters from the previous reading; while both are zero there is no
	 * baseline, so the next reading becomes one.
	 */
	private long lastBytesReceived = 0;
	private long lastBytesSent = 0;
	/**
	 * Each flag lets its band's alert fire once; nothing in this class sets them back to false,
	 * stopSession included.
	 */
	private boolean threshold75Notified = false;
	private boolean threshold90Notified = false;
	private boolean threshold95Notified = false;
	private boolean threshold100Notified = false;

    public WifiSession() {
        session = new SessionRecord();
        lastBytesSent = 0;
        lastBytesReceived = 0;
    }

	/**
	 * Turns the interface's absolute counters into deltas since the previous call, then checks
	 * usage for the billing cycle against the cap.
	 */
	final void updateBytesUsed() {
		try {
			if (!SettingsStore.getFlag(FlagKey.FLG_EnableSessionBytesReporting)) {
				AppContext.getLogger().log(TAG, LogLevel.Info, "Bytes Used reporting is disabled.");
				return;
			}
            // Update bytes sent and received for the current session
			long totalSent = 0;
            long totalReceived = 0;

			ArrayList<String> lines = new ArrayList<String>();
            String interfaceName = null;

			// Failures after the flag check, including a non-numeric cap, are logged here under
			// updateApplicationBytesUsed instead of being propagated.
			try {
	    		try {
	                WifiManager wm = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
	                interfaceName = AppUtils.getNetworkInterface(wm).getName();
	            } catch (Exception ex) {
	                AppContext.getLogger().log(TAG, LogLevel.Warn, "Unable to retrieve the Wi-Fi network interface to update bytes used.");
	                // Without an interface name no counter line could match, so the update is
	                // skipped.
	                return;
	            }

	            FileReader fr = new FileReader(AppUtils.PROC_NET_DEV_PATH);
	            BufferedReader br = new BufferedReader(fr, 500);

	            while(true) {
	                String line = br.readLine();
	                if (line == null) {
	                	br.close();
	                	fr.close();
	                	break;
	                }
	                lines.add(line);
	            }

				// Counted only when a line matches the name, colon and sixteen counters layout and
				// its trimmed name equals the interface; header lines fail the pattern.
				for(String statLine : lines) {
					Matcher m = bytesLinePattern.matcher(statLine);
		    		if ( m.matches() && m.group(1).trim().equals(interfaceName) )
		    		{
		    			// Group 2, the first counter after the colon, is bytes received and group 10,
		    			// the ninth, bytes sent. Group 11, the tenth, is used for sent only when the
		    			// ninth reads zero.
		    			totalReceived += Long.parseLong(m.group(2));
		    			totalSent += Long.parseLong(m.group(10));
		    			if(totalSent==0 && Long.parseLong(m.group(11))>0)
		    				totalSent += Long.parseLong(m.group(11));
		    		}
		    	}
				// Example: a first reading of 5000 received and 2000 sent with no baseline gives
				// zero deltas, and a later reading of 8000 and 2500 gives 3000 received and 500
				// sent.
				if(lastBytesReceived==0 && lastBytesSent==0){
					lastBytesSent = totalSent;
					lastBytesReceived = totalReceived;
				}
				long sent = totalSent - lastBytesSent;
				long received = totalReceived - lastBytesReceived;
	    		// Skipped only while both baselines are still zero, as when the counters
	    		// themselves read zero; otherwise the deltas are recorded, even zero ones.
	    		if (lastBytesReceived > 0 || lastBytesSent > 0){
	    			SettingsStore.recordBytes(sessionId, sent, received);
	    		}
				session.bytesSent += (totalSent  - lastBytesSent);
		        session.bytesReceived += (totalReceived - lastBytesReceived);
				lastBytesSent = totalSent;
				lastBytesReceived = totalReceived;
				AppContext.getLogger().log(TAG, LogLevel.Verbose, "Updated bytes sent/received for Session ID " + String.valueOf(sessionId));
	            String cap = SettingsStore.getSetting(SettingKey.SET_CapLimit);
	            String capDate = SettingsStore.getSetting(SettingKey.SET_CapDate);
				// Alerts run only when both a cap and a cap date are set, and usage is counted
				// from the billing-cycle start derived from the cap date.
				if(cap!=null && !cap.isEmpty() && capDate!=null && !capDate.isEmpty()){
					long bytesUsed = SettingsStore.getUsageSince(SettingsStore.getBillingCycleStart(capDate));
					// Example: 920 bytes used against a cap of 1000 gives 92.0. A cap of 0 gives
					// Infinity, which alerts at 100, or NaN when nothing is used, which matches no
					// branch.
					float capUsed = (float) bytesUsed /  Long.valueOf(cap) * 100;
					// Only the highest band reached is checked on each call, and the lower bounds
					// are exclusive: exactly 95.0 lands in the over-90 band and exactly 75.0
					// raises nothing.
					if(capUsed >= 100 ){
						if(!threshold100Notified)
							NotificationHelper.showUsageAlert(100);
						threshold100Notified = true;
					}
					else if(capUsed > 95)
					{
						if(!threshold95Notified)
							NotificationHelper.showUsageAlert((int)capUsed);
						threshold95Notified = true;
					}
					else if(capUsed > 90)
					{
						if(!threshold90Notified)
							NotificationHelper.showUsageAlert((int)capUsed);
						threshold90Notified = true;
					}
					else if(capUsed >75 )
					{
						if(!threshold75Notified)
							NotificationHelper.showUsageAlert((int)capUsed);
						threshold75Notified = true;
					}
				}
			}
			catch (Exception ex)
			{
				AppContext.getLogger().log(TAG, LogLevel.Error, "updateApplicationBytesUsed", ex);
			}
		} 
		catch (Exception ex) 
		{
			AppContext.getLogger().log(TAG, LogLevel.Error, "updateBytesUsed", ex);
		}
	}

    /**
     * Cancelling the previous timer first keeps a single SessionTimerTask ticking; the first tick
     * comes one full interval after this call.
     */
    private void restartTimer() {
        try {
          if (timer != null) {
        	timer.cancel();
          }
          timer = new Timer();
          timer.scheduleAtFixedRate(new SessionTimerTask(this), restartIntervalSeconds * 1000, restartIntervalSeconds * 1000);
          AppContext.getLogger().log(TAG, LogLevel.Debug, "Restarted timer for Session ID " + String.valueOf(this.sessionId));
        } catch (Exception ex) {
          AppContext.getLogger().log(TAG, LogLevel.Error, "restartTimer", ex);
        }
    }
    // Interface name followed by its numeric counters
    private static final Pattern bytesLinePattern = Pattern.compile(
        "^(.*?):\\s*([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)\\s+([0-9]+)$");
    /**
     * Reloads the stored record for the current SSID into session and sessionId, and sets its end
     * time to now in memory only. When no record is found, sessionId becomes 0 and the default
     * text is returned.
     */
    public final String getSessionLength(){
    	String sessionLength = " 0:00 ";
    	try {
            SessionRecord rec = null;
            String sessKey = "";
			try{
	        	sessKey = AppContext.getSnapshot().getSsid();
			}
	     	catch(Exception ex){
	     		AppContext.getLogger().log(TAG, LogLevel.Warn, "Skipping update of recently used applications because there is no Session ID.");
	     	}
            rec = SettingsStore.findSession(sessKey);
            sessionId = rec == null ? 0 : rec.id;
            if(sessionId > 0){
            	
	            session = rec;
	            session.endTime = AppUtils.currentTimestamp(AppUtils.DATE_FORMAT);
	            SimpleDateFormat df = new SimpleDateFormat(AppUtils.DATE_FORMAT);
	            Date sessionStart = df.parse(session.startTime);
	            Date currentTime = df.parse(session.endTime);

	            long diff = currentTime.getTime() - sessionStart.getTime();
	            // Hours are not wrapped at 24 and minutes are padded to two digits: 3,780,000 ms
	            // gives 1 hour and 63 minutes, and 63 % 60 = 3, so the text is " 1:03 ".
	            sessionLength = " " + (int)(diff / (60 * 60 * 1000)) + ":" +  
            		String.format("%02d", ((int) (diff / (60 * 1000)) % 60)) + " ";	
            }
    	}
    	catch(Exception ex)
        {
            AppContext.getLogger().log(TAG, LogLevel.Error, "Error Retreving Session Length", ex);
        }
    	return sessionLength;
	}

    //region WISPr Authentication Methods
    public final void setWisprProperties(String loginUrl, String logoffUrl, String bwUserGroup, String locationName, String locationId) {
        try {
          // The values are kept only for an existing session, and both the record and the store
          // are updated.
          if (sessionId <= 0) {
            AppContext.getLogger().log(TAG, LogLevel.Debug, "Skipping update of WISPr properties because there is no Session ID");
            return;
          }
          session.wisprLogoffUrl = logoffUrl;
          session.wisprLoginUrl = loginUrl ;
          session.wisprBwUserGroup = bwUserGroup;
          session.wisprLocationId = locationId;
          session.wisprLocationName = locationName;
          SettingsStore.saveWisprProperties(sessionId, loginUrl, logoffUrl, bwUserGroup, locationName, locationId);
          AppContext.getLogger().log(TAG, LogLevel.Debug, "Set WISPr properties for Session ID " + String.valueOf(sessionId));
          AppContext.getLogger().log(TAG, LogLevel.Debug, "WISPr Login URL: " + loginUrl);
          AppContext.getLogger().log(TAG, LogLevel.Debug, "WISPr Logoff URL: " + logoffUrl);
          AppContext.getLogger().log(TAG, LogLevel.Debug, "WISPr BW User Group: " + bwUserGroup);
          AppContext.getLogger().log(TAG, LogLevel.Debug, "WISPr Location Name: " + locationName);
          AppContext.getLogger().log(TAG, LogLevel.Debug, "WISPr Location ID: " + locationId);
        } catch (Exception ex) {
          AppContext.getLogger().log(TAG, LogLevel.Error, "setWISPrProperties", ex);
        }
    }
    //endregion

    public final long getSessionId() {
    	return session.id;
    }

    /** From startSession or continueSession, which set networkId, until stopSession clears it. */
    public final boolean isActive() {
    	return networkId.length() > 0;
    }
    
    public final long getBytesSent() {
        return session.bytesSent;
    }

    public final long getBytesReceived() { 
        return session.bytesReceived;
    }

    /**
     * Requires a connected snapshot; the coordinates stay null when there is no location fix.
     */
    public final void startSession() {
        try {
            if (!AppContext.getSnapshot().isConnected()) {
              AppContext.getLogger().log(TAG, LogLevel.Debug, "Skipping starting of session because Wi-Fi supplication state is not connected.");
              return;
            }
            session.networkId = networkId = AppContext.getSnapshot().getBssid();
            session.sessionKey = sessionKey = AppContext.getSnapshot().getSsid();
            
            String latitude = null;
            String longitude = null;
            
            Location l = AppContext.getSnapshot().getLocation();
            if (l != null) {
            	latitude = String.valueOf(l.getLatitude());
            	longitude = String.valueOf(l.getLongitude());
            	
            	session.latitude = latitude;
            	session.longitude = longitude;
            }
            
            // The ID assigned by the store must be set before updateBytesUsed records deltas
            // against it.
            session.id = sessionId = SettingsStore.startSessionRecord(
                networkId, 
                sessionKey, 
                AppContext.getSnapshot().getDeviceId(),
                AppContext.getSnapshot().getModel(),
                AppContext.getSnapshot().getOsVersion(),
                AppContext.getSnapshot().getCarrier(),
                AppContext.getSnapshot().getAppVersion(),
                latitude,
                longitude);

            // Takes the byte baseline now, so the first tick reports only traffic since the start,
            // provided no baseline was held, as after stopSession.
            updateBytesUsed();
            restartTimer();
            AppContext.getLogger().log(TAG, LogLevel.Info, "Started Session ID " + String.valueOf(sessionId));
            
            // The refresh runs on its own thread, so startSession returns without waiting for it.
            SessionThread sessionThread = new SessionThread(this);
            sessionThread.start();

        } catch (Exception ex) {
        	AppContext.getLogger().log(TAG, LogLevel.Error, "start", ex);
        	AppContext.getLogger().log(TAG, LogLevel.Warn, "Failed to start session " + String.valueOf(sessionId));
        }
    }

    /**
     * Adopts the stored record for the current SSID together with the live BSSID, and falls back
     * to startSession when none is found.
     */
    public final void continueSession() {
      try {
    	  SessionRecord rec = null;
          String sessKey = "";
        	try{
	        	sessKey = AppContext.getSnapshot().getSsid();
      }
      catch(Exception ex){
    	  AppContext.getLogger().log(TAG, LogLevel.Warn, "Skipping update of recently used applications because there is no Session ID.");
      }

          rec = SettingsStore.findSession(sessKey);

        sessionId = rec == null ? 0 : rec.id;
        if (sessionId > 0) {
          session = rec;
          // Only this object's networkId and sessionKey are set here, and those are the values the
          // timer task checks; the adopted record keeps its stored fields.
          networkId = AppContext.getSnapshot().getBssid();
          sessionKey = sessKey;

          updateBytesUsed();
          restartTimer();
          AppContext.getLogger().log(TAG, LogLevel.Info, "Continued Session ID " + String.valueOf(sessionId));
        } else {
          AppContext.getLogger().log(TAG, LogLevel.Info, "Unable to continue session. Starting new session.");
          startSession();
        }
      } catch (Exception ex) {
    	  AppContext.getLogger().log(TAG, LogLevel.Error, "continueSession", ex);
      }
    }

    /**
     * Fills sessionKey from the snapshot when it is empty, prefers the URL held in memory, and
     * otherwise falls back to a stored lookup by SSID; any error yields an empty string.
     */
    public final String getWisprLoginUrl() {
      String wisprLoginUrl = "";
      try {
        if (sessionKey.length() == 0) {
          sessionKey = AppContext.getSnapshot().getSsid();
        }

        SessionRecord rec = null;
        if (session != null && !session.wisprLoginUrl.isEmpty()) {
          rec = session;
        } else {
          rec = SettingsStore.findSession(sessionKey);
        }
        wisprLoginUrl = rec != null ? rec.wisprLoginUrl : "";
        AppContext.getLogger().log(TAG, LogLevel.Verbose, "Retrieved WISPr Login URL from stored session: " + wisprLoginUrl);
      } catch (Exception ex) {
    	  AppContext.getLogger().log(TAG, LogLevel.Error, "getWISPrLoginUrl", ex);
      }
      return wisprLoginUrl;
    }

    /**
     * Same lookup as the login URL, except that sessionKey is used as it stands, without filling
     * it from the snapshot.
     */
    public final String getWisprLogoffUrl() {
      String wisprLogoffUrl = "";
      try {
        SessionRecord rec = null;
        if (session != null && !session.wisprLogoffUrl.isEmpty()) {
          rec = session;
        } else {
          rec = SettingsStore.findSession(sessionKey);
        }
        wisprLogoffUrl = rec != null ? rec.wisprLogoffUrl : "";
        AppContext.getLogger().log(TAG, LogLevel.Verbose, "Retrieved WISPr Logoff URL from stored session: " + wisprLogoffUrl);
      } catch (Exception ex) {
    	  AppContext.getLogger().log(TAG, LogLevel.Error, "getWISPrLogoffUrl", ex);
      }
      return wisprLogoffUrl;
    }

    /**
     * Clearing networkId makes isActive false, and zeroing the baseline makes the next session's
     * first update set a new one; the usage alert flags are kept.
     */
    public final void stopSession() {
        try {
          AppContext.getLogger().log(TAG, LogLevel.Debug, "Stopping session " + String.valueOf(sessionId));
          
          networkId = "";
          sessionKey = "";
          sessionId = 0;
          lastBytesSent = 0;
          lastBytesReceived = 0;
          session = new SessionRecord();
          // Reached from the timer's own task on connection loss; cancelling from inside a running
          // task is allowed and stops further ticks, and restartTimer replaces the cancelled timer
          // on the next start.
          if (timer != null) {
            	timer.cancel();
          }
          AppContext.getLogger().log(TAG, LogLevel.Info, "Stopped session");

        } catch (Exception ex) {
        	AppContext.getLogger().log(TAG, LogLevel.Error, "stop", ex);
        }
    }
}
