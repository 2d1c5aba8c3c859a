package com.torvolio.ad.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravavik.android.jsbridge.WeChatBridge;
import com.bravavik.android.m2.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;

/**
 * WeChat's answer to the page's login or share (WXPayEntryActivity: pay) goes to the page's waiting
 * call as {code: WeChat's error code, msg, auth_code and state for a login}.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatBridge.regToWx(getApplicationContext());
        WeChatBridge.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (WeChatBridge.handler == null) {
            return;
        }
        Map<String, String> map = WeChatHelper.toMap(resp.errStr, String.valueOf(resp.errCode));
        if (resp instanceof SendAuth.Resp) {
            map.put("auth_code", ((SendAuth.Resp) resp).code);
            map.put("state", ((SendAuth.Resp) resp).state);
        }
        WeChatBridge.handler.obtainMessage(resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1, map).sendToTarget();
    }
}
