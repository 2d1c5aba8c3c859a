/*
 * Lets page script start turn-by-turn navigation in an installed map app. navigate parses the
 * destination from the message into instance fields, then on the UI thread shows a full-width
 * bottom popup with three map buttons and a cancel button. One shared click listener reads the
 * stored destination at click time through the static accessors, launches the matching app via
 * MapNavigator or shows a toast if it is missing, and then dismisses the popup. The handler only
 * receives a result when the message is missing or malformed; a shown popup sends nothing back.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fksd.app.R;
import com.torvolio.ad.util.BWebView;
import com.bravavik.android.b3.MapNavigator;
import com.bravavik.android.base.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class NavigationBridge extends ActivityHandler{
    private BWebView webView;
    /**
     * Destination fields shared between navigate and the click listener; each navigate call
     * overwrites them, and a click reads whatever values are current at that moment.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    private String locationName = "";
    /**
     * Replaced on every navigate call; the listener dismisses whichever popup this field holds
     * when the click happens.
     */
    private PopupWindow popupWindow;
    public NavigationBridge(BWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
    }
    /**
     * Builds {"code": code, "message": message}; navigate uses code 0 for a missing message and
     * code 1 for bad parameters.
     */
    private JSONObject buildResult(int code, String message){
        JSONObject jsonObject =  new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Converts dp to pixels rounding to nearest for positive values, e.g. 220 dp at density 2.625
     * gives 577.5 + 0.5 = 578.0, cast to 578.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @JavascriptInterface
    public void navigate(Object msg, CompletionHandler<JSONObject> handler) {
        // A null message answers with code 0 and leaves the stored destination unchanged.
        if(msg == null){
            handler.setProgressData(buildResult(0,"没有目标经纬!"));
            return;
        }
        // Expects msg to be a JSONObject with string values for endlongitude, endlatitude and
        // locationName.
        JSONObject jsonObject = (JSONObject) msg;
        try {
            // Fields are assigned one after another, so if a later key is missing (JSONException)
            // or a coordinate is not numeric (NumberFormatException), the earlier fields are
            // already overwritten when the code 1 result is sent.
            longitude = Double.parseDouble(jsonObject.getString("endlongitude"));
            latitude = Double.parseDouble(jsonObject.getString("endlatitude"));
            locationName = jsonObject.getString("locationName");
        } catch (JSONException | NumberFormatException e) {
            handler.setProgressData(buildResult(1,"参数格式有问题！"));
            return;
        }

        // View inflation and the PopupWindow must be created on the UI thread, while JavaScript
        // interface calls arrive on a WebView background thread.
        activity.runOnUiThread(() -> {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_menu, null);//R.layout.pop_menu为显示pop的layout
        TextView btn_gaode = popupView.findViewById(R.id.btn_gaode);
        TextView btn_tengxun = popupView.findViewById(R.id.btn_tengxun);
        TextView btn_baidu = popupView.findViewById(R.id.btn_baidu);
        TextView btn_cannel =  popupView.findViewById(com.fn.sdk.R.id.btn_cancel);
        // Width is the full screen width in pixels and height is 220 dp converted with dp2px.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = dp2px(activity, 220);
        popupWindow = new PopupWindow(popupView, w,h);//宽度屏幕宽满屏，高度220dp
        View.OnClickListener on = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each map button checks that its app is installed before launching, otherwise
                // toasts; after the switch every click, cancel included, dismisses the popup.
                switch (v.getId()) {
                    case R.id.btn_gaode:
                        if (MapNavigator.isGdMapInstalled()) {
                            // Destination is passed as latitude, then longitude, then name, after
                            // the fixed 0, 0, null arguments; the Tencent and Baidu branches use
                            // the same order.
                            MapNavigator.openGaoDeNavi(getActivityForGaode(NavigationBridge.this), 0, 0, null, getLatitude(NavigationBridge.this), getLongitude(NavigationBridge.this),getLocationName(NavigationBridge.this));
                        } else {
                            Toast.makeText(getActivityForGaodeToast(NavigationBridge.this), "尚未安装高德地图", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_tengxun:
                        if (MapNavigator.isTencentMapInstalled()) {
                            MapNavigator.openTencentMap(getActivityForTencent(NavigationBridge.this), 0, 0, null, getLatitude(NavigationBridge.this), getLongitude(NavigationBridge.this), getLocationName(NavigationBridge.this));
                        } else {
                            Toast.makeText(getActivityForTencentToast(NavigationBridge.this), "尚未安装腾讯图", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_baidu:
                        if (MapNavigator.isBaiduMapInstalled()) {
                            MapNavigator.openBaiDuNavi(getActivityForBaidu(NavigationBridge.this), 0, 0, null, getLatitude(NavigationBridge.this), getLongitude(NavigationBridge.this), getLocationName(NavigationBridge.this));
                        } else {
                            Toast.makeText(getActivityForBaiduToast(NavigationBridge.this), "尚未安装百度地图", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case com.fn.sdk.R.id.btn_cancel:
                        getPopupWindow(NavigationBridge.this).dismiss();
                        break;
                    default:
                        break;
                }
                getPopupWindow(NavigationBridge.this).dismiss();
            }
        };
        btn_gaode.setOnClickListener(on);
        btn_tengxun.setOnClickListener(on);
        btn_baidu.setOnClickListener(on);
        btn_cannel.setOnClickListener(on);
        // Focusable with outside touches off, so the popup takes focus and a tap outside it does
        // not dismiss it; the translucent ColorDrawable fills the popup background.
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setOutsideTouchable(false);
        //设置一个半透明的背景色
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popupWindow.setBackgroundDrawable(dw);
        //显示PopupWindow
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        });
    }

    /**
     * Static accessors that take the bridge explicitly; the anonymous listener reads the activity,
     * destination and popup through them at click time.
     */
    public static Activity getActivityForGaode(NavigationBridge bridge) {
        return bridge.activity;
    }

    public static double getLatitude(NavigationBridge bridge) {
        return bridge.latitude;
    }

    public static double getLongitude(NavigationBridge bridge) {
        return bridge.longitude;
    }

    public static String getLocationName(NavigationBridge bridge) {
        return bridge.locationName;
    }

    public static Activity getActivityForGaodeToast(NavigationBridge bridge) {
        return bridge.activity;
    }

    public static Activity getActivityForTencent(NavigationBridge bridge) {
        return bridge.activity;
    }

    public static Activity getActivityForTencentToast(NavigationBridge bridge) {
        return bridge.activity;
    }

    public static Activity getActivityForBaidu(NavigationBridge bridge) {
        return bridge.activity;
    }

    public static Activity getActivityForBaiduToast(NavigationBridge bridge) {
        return bridge.activity;
    }

    public static PopupWindow getPopupWindow(NavigationBridge bridge) {
        return bridge.popupWindow;
    }


}
