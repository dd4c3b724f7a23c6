// Stand-in for Google Maps' UiSettings (Play services maps). The app calls a() without its value
// (a control switch); the stand-in map has no controls, so it does nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void a() {
    }
}
