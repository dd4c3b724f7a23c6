package com.pelvatix.wi_fi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards touches to the view set with setInfoWindow before the layout handles them, so that view
 * can react to taps.
 */
public class MapWrapperLayout extends RelativeLayout{

    /**
     * Reference to the map
     */
    private GoogleMap map;
    
    /**
     * Vertical offset in dp between the bottom edge of our InfoWindow
     * and the marker position.
     */
    private int offsetDp;
    
    /**
     * The current marker
     */
    private Marker marker;
    
    /**
     * Our custom view shown as the info window of the marker
     */
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Simple setter
     */
    public final void setMap(GoogleMap map){
         this.map = map;
         // The offset is reset to 59 dp on every setMap call. It must match the gap between the
         // info window's bottom edge and the marker, or touches land off the window.
         this.offsetDp = 59;
    }

    /**
     * Must be called every time you want to show your InfoWindow.
     * Pass the marker and the custom view shown for it.
     */
    public final void setInfoWindow(Marker marker, View infoWindow){
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Make sure that the infoWindow is shown and we have all the needed references
        if(marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null){
            // Get a marker position on the screen
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // Make a copy of the MotionEvent and adjust it's location
            // so it is relative to the infoWindow left top corner 
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // Converted per event so it follows the current density, e.g. 59 dp at density 2.0
            // gives 118 px.
            int val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, getResources().getDisplayMetrics());
            // The window is centred on the marker point, with its bottom edge val px above it.
            // Example: marker at (300,500), window 200x100, val 118: a touch at (300,300) becomes
            // (100,18).
            copyEv.offsetLocation(
                -point.x + (infoWindow.getWidth() / 2),
                -point.y + infoWindow.getHeight()+ val
            );
            // Dispatch the adjusted MotionEvent to the infoWindow
            ret = infoWindow.dispatchTouchEvent(copyEv);
        }
        // If the infoWindow consumed the touch event, then just return true.
        // Otherwise pass this event to the superclass and return it's result
        return ret || super.dispatchTouchEvent(ev);
    }
    
}
