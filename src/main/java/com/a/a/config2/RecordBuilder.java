/*
 * Completes, on its own thread, a JSON event record that one of EventReporter's record methods has
 * begun, then hands it to EventReporter.dispatchRecords. The record method fills the buffer with
 * '{' and the event's own fields, each followed by a comma, and then starts a thread on this
 * runnable. run takes ClientEngine.sharedLock and does nothing while NurEngine.initializing is
 * set. appendParams then appends counter, device, session, network, access point and location
 * fields, turns the last comma into '}' and dispatches the record with forceSend as the flush
 * flag. The buffer is the reporter's own object, appended in place.
 */
package com.a.a.config2;

import com.a.a.error.ClientEngine;
import com.a.a.error.SecurityType;
import com.sdk.logging.LocationInfo;
import com.sdk.logging.LogEvent;
import com.sdk.logging.UrlEncoder;
import com.velraria.util.DateUtils;
import com.velraria.util.DeviceNetworkInfo;

final class RecordBuilder implements Runnable
{
    /**
     * Source of counter, settings, logger, deviceInfo and registrationNumber, and the receiver of
     * the finished record.
     */
    final EventReporter owner;
    /**
     * Written to until the record is dispatched, so the reporter gives each event a new buffer
     * rather than reusing this one.
     */
    private final StringBuffer buffer;
    private final String user;
    private final String ssid;
    private final int cfv;
    private final String apMac;
    private final int sigStr;
    private final boolean forceSend;
    /**
     * Always 0 as constructed, so sessionid takes its sequence part from settings.getUerCount().
     */
    private final int sessionSeq;
    
    /**
     * Initialize a new, threaded append operation.
     * 
     * @param buffer record to complete
     * @param user user name
     * @param ssid SSID
     * @param cfv configuration version
     * @param apMac access point BSSID, or null to resolve it
     * @param sigStr access point signal strength
     * @param forceSend passed on to the dispatch as its flush flag
     */
    RecordBuilder(EventReporter parent, StringBuffer buffer, String user, String ssid, int cfv, String apMac, int sigStr, boolean forceSend)
    {
        owner = parent;
        this.buffer = buffer;
        this.user = user;
        this.ssid = ssid;
        this.cfv = cfv;
        this.apMac = apMac;
        this.sigStr = sigStr;
        this.forceSend = forceSend;
        sessionSeq = 0;
    }

    @Override
    public final void run()
    {
        try
        {
            // An interrupt while waiting returns before any append, so that event is never
            // dispatched or stored.
            ClientEngine.sharedLock.acquire();
        }
        catch (InterruptedException ex)
        {
            return;
        }

        try
        {
            // Skip processing if in initialization cycle
            if (NurEngine.initializing)
                return;

            // Append parameters to passed record buffer:
            appendParams(buffer, user, ssid, cfv, apMac, sigStr, forceSend, sessionSeq);
        }
        finally
        {
            // Released in finally so that the early return during initialization also gives the
            // lock back.
            ClientEngine.sharedLock.release();
        }
    }

    private synchronized void appendParams(
            StringBuffer buffer,
            String user,
            String ssid,
            int cfv,
            String apMac,
            int sigStr,
            boolean forceSend,
            int sessionSeqNum)
    {
        // Logs the counter value before the increment below, which is the value this record
        // receives.
        owner.logger.logInfo("NUR", "append all Params, current counter value = %d", Integer.valueOf(owner.counter));

        // Counter value:
        //
        final int counterVal = owner.counter++;
        // Post-increment: with counter at 1, this record gets "1" and the next builder gets 2. The
        // increment happens while sharedLock is held.
        buffer.append("\"counter\":\"" + counterVal + "\"");
        buffer.append(',');

        String brand = owner.settings.getBrand();
        // Truncation happens before URL encoding, so a 48-character brand can encode to a longer
        // value.
        if (brand.length() > 48) brand = brand.substring(0, 48);
        buffer.append("\"brand\":\"" + UrlEncoder.encode(brand) + "\"");
        buffer.append(',');

        // OS version:
        //
        String osVersion = DeviceNetworkInfo.getOsVersion();
        if (osVersion.length() > 64) osVersion = osVersion.substring(0, 64);
        buffer.append("\"osversion\":\"" + UrlEncoder.encode(osVersion) + "\"");
        buffer.append(',');

        // Client version:
        //
        String clientVersion = owner.settings.getAppVersion();
        if (clientVersion.length() > 24) clientVersion = clientVersion.substring(0, 24);
        buffer.append("\"clientversion\":\"" + UrlEncoder.encode(clientVersion) + "\"");
        buffer.append(',');

        // SDK version:
        //
        String sdkVersion = owner.settings.getSdkVersion();
        if (sdkVersion.length() > 32) sdkVersion = sdkVersion.substring(0, 32);
        buffer.append("\"sdkversion\":\"" + UrlEncoder.encode(sdkVersion) + "\"");
        buffer.append(',');

        // SCC:
        //
        String scc = owner.settings.getScc();
        if (scc.length() > 64) scc = scc.substring(0, 64);
        // Unlike the neighbouring strings, scc is appended without URL encoding.
        buffer.append("\"scc\":\"" + scc + "\"");
        buffer.append(',');

        // Location information:
        //
        LocationInfo location = owner.settings.getLocation();

        // User:
        //
        if (user != null) {
            // Reassigns the parameter, which shadows the field of the same name; the field stays
            // unchanged.
            if (user.length() > 254) user = user.substring(0, 254);
            buffer.append("\"user\":\"" + UrlEncoder.encode(user) + "\"");
            buffer.append(',');
        }

        // SSID:
        //
        if (ssid != null) {
            if (ssid.length() > 32) ssid = ssid.substring(0, 32);
            buffer.append("\"ssid\":\"" + UrlEncoder.encode(ssid) + "\"");
            buffer.append(',');
        }

        // Security type:
        //
        SecurityType secType = owner.settings.getAuthType();
        // sectype is left out entirely for open networks instead of being sent as NONE.
        if (secType != SecurityType.NONE)
        {
            buffer.append("\"sectype\":\"" + SecurityType.getName(secType) + "\"");
            buffer.append(',');
        }

        // hardware's macaddress:
        String macAddress = DeviceNetworkInfo.getMacAddress();
        if (macAddress != null) {
            if (macAddress.length() > 17) macAddress = macAddress.substring(0, 17);
            // 17 characters fits a colon-separated MAC address; it is lowercased before encoding.
            buffer.append("\"cardmac\":\"" + UrlEncoder.encode(macAddress.toLowerCase()) + "\"");
            buffer.append(',');
        }

        // Advertising ID.
        //
        String adId = owner.getAdvertisingId ();
        // adid is written only when the reporter returns a value.
        if (adId != null)
        {
            buffer.append("\"adid\":\"");
            buffer.append(UrlEncoder.encode(adId));
            buffer.append("\"");
            buffer.append(',');
        }

        // Session id: registration number (or placeholder) and sequence number
        buffer.append(
                "\"sessionid\":\""
                + (owner.registrationNumber == null ? "regNo" : owner.registrationNumber)
                + "-"
                + ((sessionSeqNum <= 0) ? owner.settings.getUerCount() : sessionSeqNum)
                + "\"");
        // With no registration number yet, sessionid reads "regNo-" plus the count, for example
        // "regNo-7". RecordSender later replaces the first "regNo" in its batch with the
        // registration number it holds.
        buffer.append(',');
        owner.logger.logInfo("NUR", "append all Params, current session id seqno = %d", Integer.valueOf(owner.settings.getUerCount ()));

        // Protocol version:
        //
        buffer.append("\"protocol\":2");
        buffer.append(',');

        // System date:
        //
        buffer.append("\"systemdate\":\"" + DateUtils.currentTimestamp() + "\"");
        // The logged timestamp comes from a second call and can differ from the one appended
        // above.
        owner.logger.logInfo("NUR", "getting system date: %s", new Object[]{ DateUtils.currentTimestamp() });
        buffer.append(',');

        // Configuration version from last sync attempt:
        //
        buffer.append("\"cfv\":" + cfv);
        buffer.append(',');

        // Network details:
        //
        LogEvent netInfo = owner.deviceInfo.getNetworkDetails ();
        if (netInfo != null)
        {
            // Client IP address:
            //
            String ipaddr = netInfo.header;
            if (ipaddr != null) {
                if (ipaddr.length() > 15) ipaddr = ipaddr.substring(0, 15);

                buffer.append("\"ipaddr\":\"" + ipaddr + "\"");
                buffer.append(',');
            }
            // Client subnet mask:
            //
            String ipmask = netInfo.body;
            if (ipmask != null) {
                if (ipmask.length() > 15) ipmask = ipmask.substring(0, 15);

                buffer.append("\"ipmask\":\"" + ipmask + "\"");
                buffer.append(',');
            }
            // Client DHCP server:
            //
            String ipdhcp = netInfo.category;
            if (ipdhcp != null) {
                if (ipdhcp.length() > 15) ipdhcp = ipdhcp.substring(0, 15);

                buffer.append("\"ipdhcp\":\"" + ipdhcp + "\"");
                buffer.append(',');
            }
            // Client primary DNS address:
            //
            String ipdns = netInfo.details;
            if (ipdns != null) {
                if (ipdns.length() > 64) ipdns = ipdns.substring(0, 64);

                buffer.append("\"ipdns\":\"" + ipdns + "\"");
                buffer.append(',');
            }
            else
            { // Fall back to secondary DNS address, if available:
                // The secondary DNS is used only when the primary is null; when both are present,
                // only the primary is sent.
                ipdns = netInfo.trailer;
                if (ipdns != null) {
                    if (ipdns.length() > 64) ipdns = ipdns.substring(0, 64);

                    buffer.append("\"ipdns\":\"" + ipdns + "\"");
                    buffer.append(',');
                }
            }
            // Client gateway address:
            //
            String gwip = netInfo.origin;
            if (gwip != null) {
                if (gwip.length() > 15) gwip = gwip.substring(0, 15);

                buffer.append("\"gwip\":\"" + gwip + "\"");
                buffer.append(',');
            }
        }

        // If a MAC was passed in, use it; otherwise resolve the current BSSID.
        //

        String accessPointMac;

        // A caller-supplied MAC takes precedence, and the current BSSID is looked up only when
        // none was passed.
        if (apMac != null)
            accessPointMac = apMac;
        else
            accessPointMac = DeviceNetworkInfo.getBssid();


        // Access point MAC address:
        //

        if (accessPointMac != null) {
            if (accessPointMac.length() > 17) accessPointMac = accessPointMac.substring(0, 17);
            // Lowercased like cardmac.
            buffer.append("\"apmac\":\"" + UrlEncoder.encode(accessPointMac.toLowerCase()) + "\"");
            buffer.append(',');
        }

        // Access point signal strength:
        //
        // sigstr is always appended with a trailing comma, so the last character is ',' when the
        // closing brace replaces it below.
        buffer.append("\"sigstr\":" + sigStr);
        buffer.append(',');


        // Append location information, if available:
        //
        if (location != null) {

            // Latitude:
            //
            String temp = location.latitude;
            if (temp != null) {
                if (temp.length() > 38) temp = temp.substring(0, 38);
                // Location values go out as unquoted JSON numbers, so a non-numeric string would
                // yield invalid JSON.
                buffer.append("\"latitude\":" + temp);
                buffer.append(',');
            }

            // Longitude:
            //
            temp = location.longitude;
            if (temp != null) {
                if (temp.length() > 38) temp = temp.substring(0, 38);
                buffer.append("\"longitude\":" + temp);
                buffer.append(',');
            }

            // HPE:
            //
            temp = location.hpe;
            if (temp != null) {
                if (temp.length() > 38) temp = temp.substring(0, 38);
                // Like every field here, hpe ends with a comma, which the closing brace replaces
                // after this block.
                buffer.append("\"hpe\":" + temp);
                buffer.append(',');
            }
        }

        // Terminate JSON record:
        //
        buffer.setCharAt(buffer.length() - 1, '}');


        // Dispatch the record:
        //
        owner.dispatchRecords (buffer, forceSend);
    }
}
