// Stand-in for Google Maps' MapsInitializer (Play services maps). The stand-in map needs no
// set-up, so a(Context) does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class o {
    public static void a(Context context) {
    }
}
