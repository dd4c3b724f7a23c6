// Stand-in for the Play services call the app makes before using maps (com.google.android.gms.common,
// as the app calls it: f.a(Context), result unused). There is nothing to set up here.
package com.google.android.gms.common;

import android.content.Context;

public final class f {
    public static void a(Context context) {
    }
}
