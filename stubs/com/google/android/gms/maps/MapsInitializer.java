// Stand-in for Google Maps' MapsInitializer (Play services maps). The stand-in map needs no
// set-up, so initialize(Context) does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
