/*
 * Immutable snapshot of one location fix: latitude, longitude, altitude and fix time, all set once
 * in the constructor.
 */
package com.fn.sdk.common.helper.location;

/**
 * 一次定位结果
 */
public class LocationData {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    /**
     * LocationConfig fills this from Location.getTime, so it is milliseconds since the epoch.
     */
    private final long time;

    public LocationData(double latitude, double longitude, double altitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getTime() {
        return time;
    }
}
