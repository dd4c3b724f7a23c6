// Stand-in for Google Maps' GoogleMap.OnMarkerClickListener (Play services maps).
package com.google.android.gms.maps;

public interface k {
    boolean a(com.google.android.gms.maps.model.Marker marker);
}
