// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry here serves the SDK).
// This host has no Baidu location service, so no fix is ever delivered to the listener it keeps.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private BDAbstractLocationListener listener;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
    }
}
