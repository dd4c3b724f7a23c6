package com.a.a.http;

/**
 * Exception indicating that the DataConnection does not use Wifi bearer.
 * 
 */

public final class WifiOnlyException extends HttpException {
    /**
     * Create a new instance of HTTPException.
     */
    public WifiOnlyException() {
        // HttpManager throws this only when Wi-Fi is required, cellular is disallowed and the
        // device is off Wi-Fi.
        super("Does not support HTTP data over any other bearer other than WiFi");
    }
}
