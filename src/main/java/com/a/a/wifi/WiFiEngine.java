/*
 * Two queries only: the last scan as a raw Vector, and the connection state.
 */
package com.a.a.wifi;

import com.a.a.error.StatusCode;

import java.util.Vector;

/**
 * The radio layer under WiFiManager: networks seen by the last scan (WiFiObjectTypes.WiFiScanResp
 * elements) and the current connection state.
 */
public interface WiFiEngine {
    Vector getScanResults();

    StatusCode connStatus();
}
