package com.bravavik.android.location;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Keeps the newest Baidu location fix (GCJ-02, with address), updated every few seconds from
 * start until stop.
 */
public class LocationHelper {
    private static final int SCAN_SPAN_MS = 5000;
    private final LocationClient locationClient;
    private volatile BDLocation location;

    public LocationHelper(Activity activity) {
        locationClient = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setScanSpan(SCAN_SPAN_MS);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = bdLocation;
            }
        });
    }

    public void startLoc() {
        locationClient.start();
    }

    public void stopLoc() {
        locationClient.stop();
    }

    /**
     * The newest fix, or null before the first one.
     */
    public BDLocation getLocation() {
        return location;
    }
}
