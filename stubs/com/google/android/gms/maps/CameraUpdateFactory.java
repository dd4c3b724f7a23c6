// Stand-in for Google Maps' CameraUpdateFactory (Play services maps): newCameraPosition(position)
// moves the camera to that position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
