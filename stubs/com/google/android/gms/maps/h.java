// Stand-in for Google Maps' GoogleMap.InfoWindowAdapter (Play services maps): a(marker) gives the
// view of a marker's info window.
package com.google.android.gms.maps;

import android.view.View;

public interface h {
    View a(com.google.android.gms.maps.model.Marker marker);
}
