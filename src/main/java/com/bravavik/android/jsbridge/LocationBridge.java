/*
 * Serves device location to page script from two separate sources. The constructor creates a
 * LocationHelper and starts it at once, so getBaiDuLoc can read its latest BDLocation; getLoc
 * reads the LocationConfig singleton instead and does not use the helper. Both methods end the
 * call with complete, passing a JSON string when a location is available and nothing otherwise.
 * The owner must call stopLoc to end the updates started here.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.baidu.location.BDLocation;
import com.fn.sdk.common.helper.location.LocationData;
import com.fn.sdk.config.LocationConfig;
import com.bravavik.android.location.LocationHelper;
import com.bravavik.android.base.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class LocationBridge extends ActivityHandler{
    private DWebView webView;
    private LocationHelper locationHelper;
    public LocationBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
        locationHelper = new LocationHelper(activity);
        // Updates run from construction until stopLoc is called, so even a bridge that is never
        // queried keeps location running.
        locationHelper.startLoc();
    }

    public void stopLoc() {
        locationHelper.stopLoc();
    }
    @JavascriptInterface
    public void getBaiDuLoc(Object msg, final CompletionHandler<String> handler) {
        BDLocation location = locationHelper.getLocation();
        // Only location types 161 and 61 count as usable; a null location or any other type
        // completes the call with no value.
        if(location != null && (location.getLocType() == 161 || location.getLocType() == 61)) {
            JSONObject result = new JSONObject();
            try {
                result.put("longitude", location.getLongitude());
                result.put("latitude", location.getLatitude());
                result.put("altitude", location.getAltitude());
                // Address, radius and speed are only sent from this method; getLoc reports
                // longitude, latitude, altitude and time alone.
                result.put("address", location.getAddrStr());
                result.put("radius", location.getRadius());
                result.put("speed", location.getSpeed());
                result.put("time", location.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(result.toString());
        }else{
            handler.complete();
        }
    }
    @JavascriptInterface
    public void getLoc(Object msg, final CompletionHandler<String> handler) {
        // Accepts any non-null LocationData with no type check, unlike getBaiDuLoc.
        LocationData location = LocationConfig.getInstance().getLocation();
        if(location != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("longitude", location.getLongitude());
                result.put("latitude", location.getLatitude());
                result.put("altitude", location.getAltitude());
                result.put("time", location.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(result.toString());
        }else{
            handler.complete();
        }
    }
}
