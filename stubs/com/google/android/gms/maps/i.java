// Stand-in for a Google Maps listener (Play services maps): a() is called once the map view has
// been laid out.
package com.google.android.gms.maps;

public interface i {
    void a();
}
