package com.a.a.wifi;

/**
 * Miscellaneous WiFi constants.
 */
public final class WiFiConstants {
}
