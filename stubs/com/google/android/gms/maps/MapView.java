// Stand-in for Google Maps' MapView (Play services maps): a plain view that owns the stand-in map
// (getMap() gives it) and reports its size and taps to it. Its lifecycle calls (onCreate, onResume,
// onPause, onDestroy, onLowMemory) have nothing to do here.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public GoogleMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** A tap (touch released) is handed to the map, which finds the marker under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tapped(event.getX(), event.getY());
        }
        // Consumes every touch but acts only on release, while the library's map view also pans
        // and zooms.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.laidOut();
    }
}
