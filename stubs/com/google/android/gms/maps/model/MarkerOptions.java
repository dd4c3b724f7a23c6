// Stand-in for Google Maps' MarkerOptions (Play services maps): a(LatLng) position, a(String)
// title, b(String) snippet, a(a_2) icon (the stand-in map draws no icons).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions a(a_2 icon) {
        return this;
    }
}
