/*
 * Singleton that supplies the device's location to the SDK as a LocationInfo, optionally with a
 * reverse-geocoded street address. requestLocation registers a LocationUpdateListener for periodic
 * updates. getLocationData reads the listener's latest fix, falls back to the provider's last
 * known location, fills the shared locationData inherited from BaseContext and may then geocode.
 * The Context and LocationManager are captured once at construction, so if no context existed on
 * the first getInstance call, both public methods keep returning early.
 */
package com.velraria.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.sdk.logging.BaseContext;
import com.sdk.logging.LocationInfo;

import java.util.List;

public final class LocationProvider extends BaseContext
{
    private static LocationProvider instance = null;

    private final Context appContext;
    private final LocationUpdateListener listener;
    private final LocationManager locationManager;

    private LocationProvider()
    {
        appContext      = (Context) session.getContextObject();
        listener        = new LocationUpdateListener(this);
        // A null manager marks the no-context state that every public method checks.
        locationManager = ( appContext == null ? null : (LocationManager) appContext.getSystemService( Context.LOCATION_SERVICE ) );
    }

    public static synchronized LocationProvider getInstance()
    {
        if ( instance == null )
        {
            instance = new LocationProvider();
        }
        return instance;
    }

    public final void requestLocation()
    {
        if ( locationManager == null )
        {
            logger.logInfo("ENG", "startLocationRequest() - Exiting, no location manager.");
            return;
        }
        // enabledOnly false means the chosen provider may be disabled; a failing registration is
        // only logged.
        String best_provider = locationManager.getBestProvider( new Criteria(), false );
        logger.logInfo("ENG", "startLocationRequest() - Requesting update, location provider = %s", best_provider);
        try
        {
            // At most one update every 600000 ms, which is ten minutes, with no minimum distance.
            locationManager.requestLocationUpdates( best_provider, 600000L, 0f, listener);
        }
        catch (Exception ex)
        {
            logger.logException(ex, "ENG", "startLocationRequest() - Exception from requestLocationUpdates().");
        }
    }

    public final LocationInfo getLocationData()
    {
        LocationInfo info;
        if ( locationManager == null )
        {
            logger.logInfo("ENG", "getLocationData() - Exiting, no location manager.");
            info = null;
        }
        else
        {
            // The listener's fix wins; the last known location is used only until an update has
            // arrived.
            Location location = listener.getLocation();
            if ( location == null )
            {
                String best_provider = locationManager.getBestProvider( new Criteria(), false );
                location = locationManager.getLastKnownLocation( best_provider );
            }
            initializeLocationData( location );
            // Geocoding is skipped when the session wants a retry; when HTTP is restricted to
            // Wi-Fi, it also needs a Wi-Fi link.
            if ( !session.isRetryNeeded() )
            {
                // in WiFi-only mode the address lookup needs a WiFi connection
                boolean may_geocode = true;
                if ( session.isHttpWifiOnly() )
                {
                    may_geocode = DeviceNetworkInfo.isConnectedViaWifi();
                }
                if ( may_geocode )
                {
                    reverseGeocodeAddr( location );
                }
            }
            // A geocode attempt that finds no address leaves status null, so it is reported as
            // INDETERMINATE rather than NO_ADDRESS.
            if ( locationData.status == null )
            {
                locationData.status = "INDETERMINATE";
            }
            logger.logInfo("ENG", "getLocationData() - Exiting, lat = %s; lon = %s; hpe = %s",
                    locationData.latitude, locationData.longitude, locationData.hpe);
            info = locationData;
        }
        return info;
    }

    private void initializeLocationData(Location location)
    {
        // With no fix, the previous call's latitude, longitude and accuracy stay in locationData.
        if ( location == null )
        {
            logger.logInfo("ENG", "initializeLocationData() - Exiting, no location.");
            return;
        }
        locationData.status    = "NO_ADDRESS";
        locationData.latitude  = String.valueOf( location.getLatitude() );
        locationData.longitude = String.valueOf( location.getLongitude() );
        // hpe takes the fix's accuracy radius in metres.
        locationData.hpe       = String.valueOf( location.getAccuracy() );
    }

    private void reverseGeocodeAddr(Location location)
    {
        if ( location == null )
        {
            return;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        logger.logInfo("ENG", "reverseGeocodeAddr() - Entered.");
        // Cleared first so that only a found address sets SUCCESS.
        locationData.status = null;
        Geocoder geocoder = new Geocoder(appContext);
        List<Address> addrlist = null;
        try
        {
            // Asks for one result; network or service errors are logged and treated as no address.
            addrlist = geocoder.getFromLocation(lat, lon, 1);
        }
        catch (Exception ex)
        {
            logger.logException(ex, "ENG", "reverseGeocodeAddr() - Reverse gecode exception thrown and caught.");
        }
        if ( addrlist != null && !addrlist.isEmpty() )
        {
            Address addr = addrlist.get(0);
            locationData.street  = addr.getThoroughfare();
            locationData.state   = addr.getAdminArea();
            locationData.city    = addr.getLocality();
            locationData.country = addr.getCountryCode();
            locationData.zip     = addr.getPostalCode();
            locationData.status       = "SUCCESS";
            logger.logInfo("ENG", "reverseGeocodeAddr() - Reverse gecode complete.");
        }
    }
}
