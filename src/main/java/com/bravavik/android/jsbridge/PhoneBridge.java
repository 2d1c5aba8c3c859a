/*
 * Exposes two phone actions to page script, each reading the number from the "tel" key of the
 * message. call checks the trimmed number against a landline or mobile pattern and places the call
 * directly with ACTION_CALL; dial only requires a non-empty value and opens the dialer with
 * ACTION_DIAL. Both complete with no value on success, or with {"msg": ...} when the number is
 * rejected.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bravavik.android.base.ActivityHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class PhoneBridge extends ActivityHandler{
    private DWebView webView;
    /**
     * Matches either a landline with an optional 3 or 4 digit area code and hyphen followed by 7
     * or 8 digits (e.g. "010-12345678"), or an 11-digit mobile number starting with an allowed
     * three-digit prefix (e.g. "13812345678" is "138" plus 8 digits).
     */
    private String phonePattern = "^(((\\d{3,4}-)?[0-9]{7,8})|(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8})$";
    public PhoneBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
    }
    private boolean isValidPhone(String phone){
        // The pattern is compiled on each call and matches() requires the whole string to match.
        Pattern pattern = Pattern.compile(phonePattern);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
    @JavascriptInterface
    public void call(Object msg, CompletionHandler<JSONObject> handler) {
        // A null message becomes an empty object, so optString returns "" and the call is
        // rejected.
        JSONObject jsonObject = msg == null? new JSONObject() : (JSONObject) msg;
        String tel = jsonObject.optString("tel");
        if(!TextUtils.isEmpty(tel) && isValidPhone(tel.trim())){
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + tel.trim());
            intent.setData(data);
            // ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission
            // granted at runtime, otherwise startActivity throws.
            activity.startActivity(intent);
            handler.complete();
        }else{
            JSONObject jo = new JSONObject();
            try {
                jo.put("msg", "号码不对!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(jo);
        }

    }
    @JavascriptInterface
    public void dial(Object msg, CompletionHandler<JSONObject> handler){
        JSONObject jsonObject = msg == null? new JSONObject() : (JSONObject) msg;
        String tel = jsonObject.optString("tel");
        // No pattern check here: any non-empty value is trimmed and passed as the tel: URI, and
        // the dialer lets the user confirm.
        if(!TextUtils.isEmpty(tel)){
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel.trim());
            intent.setData(data);
            activity.startActivity(intent);
            handler.complete();
        }else{
            JSONObject jo = new JSONObject();
            try {
                jo.put("msg", "号码不对!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(jo);
        }
    }
}
