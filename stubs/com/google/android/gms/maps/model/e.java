// Stand-in for Google Maps' Marker (Play services maps), with the member names the app calls:
// a() remove, b() position, c() title, d() snippet, e()/f() show/hide the info window,
// g() whether it is shown.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

public final class e {
    private final c map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public e(c map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void a() {
        f();
        map.markers.remove(this);
    }

    public LatLng b() {
        return options.position;
    }

    public String c() {
        return options.title;
    }

    public String d() {
        return options.snippet;
    }

    /** Shows the info window: the map asks its adapter for the window's view. */
    public void e() {
        infoWindowShown = true;
        if (map.infoWindowAdapter != null) {
            map.infoWindowAdapter.a(this);
        }
    }

    public void f() {
        infoWindowShown = false;
    }

    public boolean g() {
        return infoWindowShown;
    }
}
