// Stand-in for Google Maps' BitmapDescriptorFactory (Play services maps): a() gives the default
// marker icon.
package com.google.android.gms.maps.model;

public final class b {
    public static a_2 a() {
        return new a_2();
    }
}
