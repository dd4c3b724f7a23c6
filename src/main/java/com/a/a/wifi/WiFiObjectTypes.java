/*
 * The outer class only groups the nested type; a scan result is two public mutable fields with no
 * checks.
 */
package com.a.a.wifi;

import com.a.a.error.SecurityType;

/**
 * Values the WiFiEngine hands out.
 */
public final class WiFiObjectTypes {
    /** One network of a scan: its SSID and security. */
    public static final class WiFiScanResp {
        public String mSSID;
        public SecurityType mAuthType;
    }
}
