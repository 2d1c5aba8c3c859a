package com.fn.sdk.umeng;

import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.AdServerTestBase;
import com.umeng.commonsdk.UMConfigure;

/** Lists Umeng (channel 24) among the app's init channels and waits until it has started. */
abstract class UmengTestBase extends AdServerTestBase {

    protected void initWithUmeng() throws Exception {
        initWithUmeng("um-key");
        waitFor(UMConfigure::getInitStatus);
    }

    /** Lists Umeng with this app key and inits the SDK. */
    protected void initWithUmeng(String appKey) throws Exception {
        JSONObject umeng = new JSONObject();
        umeng.put("channelNumber", "24");
        umeng.put("thirdAppKey", appKey);
        umeng.put("thirdAppId", "um-app");
        umeng.put("thirdSecret", "um-secret");
        data.getJSONObject("apps").getJSONObject(APP_ID).getJSONArray("list").add(umeng);
        initSdk();
    }
}
