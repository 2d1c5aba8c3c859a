// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry here serves the SDK).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private int locType;
    private double longitude;
    private double latitude;
    private double altitude;
    private String addrStr;
    private float radius;
    private float speed;
    private String time;

    /** A fix of the device (61 from GPS, 161 from the network), or without one 62, Baidu's "no location". */
    BDLocation(Location fix) {
        if (fix == null) {
            locType = 62;
            return;
        }
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
        // Coordinates stay the device's own: this stub ignores the option's coordinate type,
        // unlike Baidu's SDK, which returns them in that type.
        longitude = fix.getLongitude();
        latitude = fix.getLatitude();
        altitude = fix.getAltitude();
        radius = fix.getAccuracy();
        speed = fix.getSpeed();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
    }

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }
}
