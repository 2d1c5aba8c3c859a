package com.torvolio.ad.advertising.flsAd;

import android.content.Context;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance; the no-arg constructor leaves appId and appKey null and
 * debug false.
 */
public class FuLiSheSdk {


    private static final  String TAG = FuLiSheSdk.class.getName();
    private static FuLiSheSdk instance;
    private String appId;
    private String appKey;
    /**
     *  设置是否是debug,true--开启调试模式,默认为false
     */
    private boolean debug = false;

    /**
     * Created on the first call; later calls return that same object.
     */
    public static FuLiSheSdk getInstance() {
        if (instance == null) {
            instance = new FuLiSheSdk();

        }
        return instance;
    }
    private FuLiSheSdk() {
    }


    /**
     * @param debug  设置是否是debug, true--开启调试模式
     * @param appId  APPID
     * @param appKey appKey
     */
    private FuLiSheSdk(boolean debug, String appId, String appKey, OnFuLiSheSdkListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
    }

    public void newInitApplication(Context context, String key) {
    }

    private void initSdk(Context context) {
    }


    public void startPage(String _url,OnFuLiSheSdkListener listener) {
    }
    /**
     * 回调接口<br>
     */
    public interface OnFuLiSheSdkListener {

        /**
         *  初始化回调
         */
        public void OnInit(int code,String msg);

        /**
         *  分享回调
         */
        public void OnShare(int code,String msg, JSONObject object);

    }
}
