// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry here serves the SDK).
// start answers the listener it keeps with the device's newest last known location (an error type without one),
// and while started answers it again every scan span the option gives (Baidu's: a span under 1000 ms answers once);
// stop ends the answers.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener listener;
    private int scanSpan;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            started = true;
            answer();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void answer() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException noPermission) {
        }
        listener.onReceiveLocation(new BDLocation(newest));
        if (scanSpan >= 1000) {
            handler.postDelayed(this::answer, scanSpan);
        }
    }
}
