// Stand-in for Google Maps' UiSettings (Play services maps). The app calls a() without its value
// (a control switch), so it only records that it was called.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean controlsEnabled;

    public void a() {
        controlsEnabled = true;
    }
}
