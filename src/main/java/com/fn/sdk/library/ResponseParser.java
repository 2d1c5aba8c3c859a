/*
 * Decodes the JSON envelope returned by the API in three ways: plain JSON in data, Base64 after
 * removing a fixed slice, or Base64 bytes after dropping a prefix. A single shared instance keeps
 * the sign from the latest parseProbuf call, so getSign reflects whichever call ran most recently.
 */
package com.fn.sdk.library;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回数据解析
 */

public class ResponseParser {
    private static final String TAG = "com.fn.sdk.library.ad";
    private String sign;
    private int flags;
    private String extra;
    public static ResponseParser getInstance(){
        if (instance == null){
            instance = new ResponseParser();
        }
        return instance;
    }



    private static ResponseParser instance;

    public String getSign() {
        return sign;
    }

    //非 protbuf 数据类型解析
    public <T> T parseNoPbToObject(String data,Class<T> tClass) throws JSONException {
        JSONObject obj=new JSONObject(data);
        HttpClient.debug(TAG, obj.toString());
        String b64Data = obj.getString("data");
        // A value longer than 28 characters loses characters 20 through 27; a 30-character value
        // keeps the first 20 and the last 2, 22 in all, before decoding.
        if(!TextUtils.isEmpty(b64Data) && b64Data.length()>28) {
            b64Data = b64Data.substring(0, 20) + b64Data.substring(28);
        }
        String decodedData = new String(Base64.decode(b64Data.getBytes(), Base64.DEFAULT));
        T t = JsonUtils.strToClass(decodedData, tClass);
        return t;

    }

    //protbuf 数据类型解析
    public byte[] parseProbuf(String data) throws JSONException {
        JSONObject obj=new JSONObject(data);
       setSign(obj.getString("sign"));
     String sourceStr=obj.getString("data");
        HttpClient.debug(TAG, "sourceStr=>"+sourceStr);
        // Drops the first 10 characters; a shorter data value makes substring throw.
        String substr = sourceStr.substring(10);
        HttpClient.debug(TAG, "substr:=>"+substr);
      byte[]b= Base64.decode(substr,Base64.DEFAULT);
      return  b;

    }

    public <T>T parseToObject(String data, Class<T> tClass) throws JSONException {
        JSONObject obj=new JSONObject(data);
        HttpClient.debug(TAG,obj.toString());
    // Here data must itself be a JSON string, and it is passed on without any decoding.
    return JsonUtils.strToClass(obj.getString("data"),tClass);

    }

    private ResponseParser() {
    }
    public void setSign(String sign) {
        this.sign = sign;
    }


}
