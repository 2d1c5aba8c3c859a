package com.torvolio.ad.advertising.flsAd;

import android.content.Context;

import org.json.JSONObject;

import fls.sdk.FlsSdk;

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
    private Context context;
    /**
     * The outside SDK's init answer; 0 is success. Before newInitApplication nothing is inited.
     */
    private int initCode = -1;
    private String initMsg = "未初始化";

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

    /**
     * For the application's start: keeps the app context and the welfare SDK's key, and inits it.
     */
    public void newInitApplication(Context context, String key) {
        this.context = context.getApplicationContext();
        this.appKey = key;
        initSdk(this.context);
    }

    private void initSdk(Context context) {
        FlsSdk.init(context, appId, appKey, debug, new FlsSdk.InitCallback() {
            @Override
            public void onInit(int code, String msg) {
                initCode = code;
                initMsg = msg;
            }
        });
    }


    /**
     * Tells the listener the init state, and once inited shows the welfare page for the user;
     * shares from the page come back through OnShare.
     */
    public void startPage(String _url,OnFuLiSheSdkListener listener) {
        listener.OnInit(initCode, initMsg);
        if (initCode != 0) {
            return;
        }
        FlsSdk.startPage(context, _url, new FlsSdk.ShareCallback() {
            @Override
            public void onShare(int code, String msg, JSONObject data) {
                listener.OnShare(code, msg, data);
            }
        });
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
