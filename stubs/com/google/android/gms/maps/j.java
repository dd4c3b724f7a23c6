// Stand-in for Google Maps' camera-change listener (Play services maps): b() is called after the
// camera or the visible region changes.
package com.google.android.gms.maps;

public interface j {
    void b();
}
