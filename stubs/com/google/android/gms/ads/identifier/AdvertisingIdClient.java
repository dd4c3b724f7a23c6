// Stand-in for Google Play services' advertising ID client (play-services-ads-identifier), an ad
// service that can't run here. It behaves as a device without Play services: no ID is available.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always throws, unlike the library, which returns an Info when Play services are present.
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static final class Info {
        public String getId() {
            return null;
        }
    }
}
