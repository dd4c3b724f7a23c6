package com.a.a.wifi;

/** Exception to throw when WiFi support is not available on the system */

public final class WiFiNotEnabledException extends WiFiException {

    public WiFiNotEnabledException() {
        // The message is fixed, so toString always gives "WiFiException: WiFi support not
        // enabled".
        super("WiFi support not enabled");
    }
}
