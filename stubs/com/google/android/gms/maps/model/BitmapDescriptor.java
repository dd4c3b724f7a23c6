// Stand-in for Google Maps' BitmapDescriptor (Play services maps): a marker icon; this one is the
// default pin, which the stand-in map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
