// Stand-in for Google Maps' CameraUpdateFactory (Play services maps): a(position) moves the camera
// to that position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class b {
    public static CameraUpdate a(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
