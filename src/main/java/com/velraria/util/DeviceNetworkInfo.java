/*
 * Collects device and Wi-Fi facts for the SDK: OS version, model, MAC address, BSSID, a signal
 * percentage, whether traffic goes over Wi-Fi, and the DHCP addresses packed into a LogEvent.
 * Almost every call gets the Android Context from the ClientEngine singleton and returns null, 0
 * or false when no context is set. The Wi-Fi check trusts the OS first and falls back to the SDK's
 * own Wi-Fi engine status. Only getNetworkDetails is an instance method, reached through
 * getInstance.
 */
package com.velraria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.a.a.error.ClientEngine;
import com.a.a.error.StatusCode;
import com.a.a.wifi.WiFiManager;
import com.a.a.wifi.WiFiEngine;
import com.sdk.logging.AbstractSource;
import com.sdk.logging.FileLogger;
import com.sdk.logging.LogEvent;

public final class DeviceNetworkInfo extends AbstractSource
{
    private static DeviceNetworkInfo instance = null;

    private static final String[] ereaderModels =
        {"NOOK", "Kindle", "Nook", "Amazon", "KINDLE", "AMAZON"};

    private String[] cache;

    private DeviceNetworkInfo()
    {
        cache = null;
    }

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls don't build
     * two.
     */
    public static synchronized DeviceNetworkInfo getInstance()
    {
        if ( instance == null )
        {
            instance = new DeviceNetworkInfo();
        }
        return instance;
    }

    // Android stores IPv4 addresses as little-endian ints
    private static String ipToString(int ip)
    {
        // Masking each shifted byte with 0xFF also strips sign extension, so negative ints work;
        // 0x0100A8C0 gives 192.168.0.1.
        return ((ip) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    /**
     * Returns the cached or freshly read MAC, or null when there is neither a usable tag nor a
     * context.
     */
    public static String getMacAddress()
    {
        String mac_address;
        ClientEngine engine = ClientEngine.getInstance();
        // The engine tag caches the MAC; a value of four characters or fewer counts as absent and
        // triggers a lookup.
        mac_address         = engine.getEngineTag();
        if ( mac_address == null || mac_address.length() <= 4 )
        {
            Context context = (Context) engine.getContextObject();
            if ( context == null )
            {
                mac_address = null;
            }
            else
            {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info    = wifi.getConnectionInfo();
                if ( info != null )
                {
                    mac_address = info.getMacAddress();
                }
                // Written back even when the connection info was null, in which case the tag keeps
                // its earlier value.
                engine.setEngineTag(mac_address);
            }
        }
        return mac_address;
    }

    public static String getBssid()
    {
        String bssid;
        Context context = (Context) ClientEngine.getInstance().getContextObject();
        if ( context != null )
        {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info    = wifi.getConnectionInfo();
            bssid            = info != null ? info.getBSSID() : null;
        }
        else
        {
            bssid = null;
        }
        return bssid;
    }

    public static int getSignalStrength()
    {
        Context context = (Context) ClientEngine.getInstance().getContextObject();
        if ( context == null )
        {
            // Zero stands both for no context and for no signal.
            return 0;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info    = wifi.getConnectionInfo();
        int signal;
        if ( info != null )
        {
            int rssi = info.getRssi();
            int num_levels = 40;
            // calculateSignalLevel maps the RSSI onto 0..39, which is then scaled to a percentage:
            // level 20 gives 20*100/40 = 50.
            signal = WifiManager.calculateSignalLevel(rssi, num_levels);
            signal = (signal*100) / num_levels;
        }
        else
        {
            signal = 0;
        }
        if ( signal > 100 )
        {
            signal = 100;
        }
        return signal;
    }

    public static boolean isConnectedViaWifi()
    {
        boolean            is_connected_via_wifi;
        FileLogger         logger  = FileLogger.getInstance();
        ClientEngine       session = ClientEngine.getInstance();
        Context            context = (Context) session.getContextObject();
        if ( context == null )
        {
            logger.logInfo("DII", "getIsConnectedViaWiFi() - No context object, returning false.");
            is_connected_via_wifi = false;
        }
        else
        {
            ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info                 = conn_manager.getActiveNetworkInfo();
            // Only an active, connected network of Wi-Fi type counts; a null active network means
            // no connection.
            is_connected_via_wifi = (info != null &&  info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
            logger.logInfo("DII", "getIsConnectedViaWiFi() - OS says connected via WiFi = " + is_connected_via_wifi);
            if ( !is_connected_via_wifi )
            {
                // When the OS reports no Wi-Fi, the SDK engine's status is consulted, and any of
                // the five states below counts as connected.
                try
                {
                    ClientEngine.getInstance().getWifiScanner();
                    WiFiEngine wifi_engine = WiFiManager.getEngine();
                    if ( wifi_engine != null )
                    {
                        StatusCode connection_state = wifi_engine.connStatus();
                        is_connected_via_wifi = ( connection_state == StatusCode.CONNECTED ||
                                                  connection_state == StatusCode.LOGGED_IN ||
                                                  connection_state == StatusCode.ALREADY_CONNECTED ||
                                                  connection_state == StatusCode.CONNECTED_OTHER ||
                                                  connection_state == StatusCode.ONLINE );
                        logger.logInfo("DII", "getIsConnectedViaWiFi() - Engine says connected via WiFi = " + is_connected_via_wifi);
                    }
                    else
                    {
                        logger.logInfo("DII", "getIsConnectedViaWiFi() - Engine is null!");
                    }
                }
                catch (Exception ex)
                {
                    logger.logException(ex, "DII", "getIsConnectedViaWiFi() - Exception while getting wifi engine.");
                }
            }
            logger.logInfo("DII", "getIsConnectedViaWiFi() - Returning = " + is_connected_via_wifi);
        }
        return is_connected_via_wifi;
    }

    public final LogEvent getNetworkDetails()
    {
        // The event is returned even when there is no context or DHCP info, with its fields left
        // as LogEvent sets them.
        LogEvent log = new LogEvent(this);
        Context context = (Context) ClientEngine.getInstance().getContextObject();
        if ( context != null )
        {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info    = wifiManager.getConnectionInfo();
            DhcpInfo dhcp    = wifiManager.getDhcpInfo();
            // Without DHCP info nothing is filled, not even the device IP from the connection
            // info.
            if ( dhcp != null )
            {
                // Fields are reused as slots: header holds the device IP, category the DHCP
                // server, body the netmask, origin the gateway, and details and trailer the two
                // DNS servers.
                log.header   = ipToString( info.getIpAddress() );
                log.category = ipToString( dhcp.serverAddress );
                log.body     = ipToString( dhcp.netmask );
                log.origin   = ipToString( dhcp.gateway );
                log.details  = ipToString( dhcp.dns1 );
                log.trailer  = ipToString( dhcp.dns2 );
            }
        }
        return log;
    }
}
