package com.elvoria.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, kept for the stat reports (0 until known).
 */
public class LocationUtils {

    public static double latitude = 0;
    public static double longitude = 0;

    /**
     * Takes the last known location of the first provider that has one, when a location
     * permission is granted; otherwise leaves the values as they are.
     */
    public static void initLocation(Context context) {
        boolean fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // This provider needs the other permission or does not exist here.
            }
        }
    }
}
