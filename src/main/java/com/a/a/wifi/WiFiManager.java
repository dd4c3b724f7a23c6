package com.a.a.wifi;

import com.velraria.util.DeviceNetworkInfo;

/** Provides convenient access to WiFi functions.
 *
 * Use the <code>requireEnabled()</code> method to verify whether or not
 * WiFi is supported by the current configuration.
 *
 * NOTE: This class is not thread-safe. As a result, in the case that
 * a WiFiManager is accessed simultaneously from multiple threads,
 * synchronization of some sort must be provided externally to ensure
 * consistency in WiFiManager results.
 */

public final class WiFiManager {

    /** There is only ever one WiFiManager instance */
    private static WiFiManager instance = null;
    
    /** The WiFi engine */
    private WiFiEngine engine = null;
    
    /** The WifiManager's worker thread. */
    private Thread workerThread = null;

    /** Scan results */
    private String[] scanResults = null;

    /** Internal lock object. */
    protected final Object lock = new Object();

    /** Shared DeviceNetworkInfo instance */
    private final DeviceNetworkInfo deviceInfo = DeviceNetworkInfo.getInstance();

    /**
     * Private, so instances come only from getInstance or obtainInstance.
     */
    private WiFiManager() {
    }

    /**
     * Returns the WiFiManager instance, creating it if needed.
     */
    public static WiFiManager getInstance() {
        // getInstance and obtainInstance share this field, so after the first call both return the
        // same object.
        if (instance == null) {
            instance = new WiFiManager();
        }
        return instance;
    }

    /**
     * Returns the WiFiManager object, creating it if needed.
     */
    public static WiFiManager obtainInstance() {

        if (instance == null) {
            instance = new WiFiManager();
        }

        return instance;
    }

    /** WiFi support is not enabled, so this always throws. */
    public static WiFiEngine getEngine() throws WiFiNotEnabledException {
        // Never returns an engine, so every caller has to handle WiFiNotEnabledException.
        throw new WiFiNotEnabledException();
    }

    /** WiFi support is not enabled, so this always throws. */
    public static void requireEnabled() throws WiFiNotEnabledException {
         // Unconditional, so any code placed after a call to this is unreachable in practice.
         throw new WiFiNotEnabledException();
    }
}
