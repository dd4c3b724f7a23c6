/*
 * Maps numeric login status codes to names; EventReporter's free-network login records look the
 * status up here and default to NOT_RESPONDING.
 */
package com.a.a.config2;

import android.util.SparseArray;

final class StatusNames extends SparseArray<String>
{
    StatusNames()
    {
        // Initialize the SparseArray.
        put(150, "OPEN");

        put(160, "CLICK_THROUGH_SUCCESS");

        put(-160, "CLICK_THROUGH_FAILED");

        put(-161, "NOT_RESPONDING");

        put(-162, "CLOSED");

        put(-163, "EXCLUDED_XML");

        put(-164, "EXCLUDED_IPDNS");

        put(-165, "EXCLUDED_SSID");

        put(-166, "EXCLUDED_BSSID");
    }
}
