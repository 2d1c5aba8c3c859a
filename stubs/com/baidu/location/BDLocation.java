// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry here serves the SDK).
package com.baidu.location;

public class BDLocation {
    private int locType;
    private double longitude;
    private double latitude;
    private double altitude;
    private String addrStr;
    private float radius;
    private float speed;
    private String time;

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
