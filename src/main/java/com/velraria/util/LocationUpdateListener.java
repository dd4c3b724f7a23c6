/*
 * Location callback that keeps the most recent fix for LocationProvider and logs provider state
 * changes through the provider's logger. The getter and the update share the object's lock, so a
 * reader on another thread sees the latest fix.
 */
package com.velraria.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener
{
    private Location location;
    final LocationProvider provider;

    LocationUpdateListener(LocationProvider owner)
    {
        provider = owner;
    }

    public final synchronized Location getLocation()
    {
        return location;
    }

    @Override
    public final synchronized void onLocationChanged(Location loc)
    {
        // Each fix replaces the previous one; nothing is accumulated.
        location = loc;
        provider.logger.logInfo("ENG", "onLocationChanged() - Exiting, lat = %f lon = %f", location.getLatitude(), location.getLongitude() );
    }

    @Override
    public final void onProviderDisabled(String name)
    {
        provider.logger.logInfo("ENG", "onProviderDisabled() - Entered/exiting, provider = %s", name.toString() );
    }

    @Override
    public final void onProviderEnabled(String name)
    {
        provider.logger.logInfo("ENG", "onProviderEnabled() - Entered/exiting, provider = %s", name.toString() );
    }

    @Override
    public final void onStatusChanged(String name, int status, Bundle extras)
    {
        provider.logger.logInfo("ENG", "onStatusChanged() - Entered/exiting, status = %d, provider = %s", status, name );
    }
}
