/*
 * Gives the SDK the most recent location Android already knows, without requesting a new fix. It
 * scans the last known location of every enabled provider and keeps the newest one.
 */
package com.fn.sdk.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.fn.sdk.common.helper.location.LocationData;

/**
 * 最近一次定位，来自系统 LocationManager
 */
public class LocationConfig {
    /**
     * Eagerly created singleton that holds no state, so each call queries the system afresh.
     */
    private static final LocationConfig instance = new LocationConfig();

    public static LocationConfig getInstance() {
        return instance;
    }

    /**
     * The newest last-known fix of any provider, or null without permission, context or fix.
     */
    public LocationData getLocation() {
        Context context = FnConfig.config().getApplicationContext();
        // A null context means FnConfig.install has not run yet. Coarse location is the only
        // permission checked before reading providers.
        if (context == null || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest timestamp wins. For example, a gps fix at 1000 and a network fix at 2500
            // gives the network one.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new LocationData(best.getLatitude(), best.getLongitude(),
                best.getAltitude(), best.getTime());
    }
}
