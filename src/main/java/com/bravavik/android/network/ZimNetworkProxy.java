/*
 * Sends face-verification traffic to a remote service through PopNetHelper's asynchronous
 * requests: device init, face validation, ID-card OCR and log upload. Each map-based interface
 * method pulls typed arguments out of the map by key and hands them to a typed overload. Any
 * thrown error, such as a bad cast or a missing key, becomes a false return. The overloads build a
 * parameter map, copy host and credentials from networkEnv into PopNetHelper's static fields, pick
 * an action name with PopNetHelper.isNormalCertifyId, and send; anonymous handlers parse the reply
 * and route it to the caller's callback. initNetwork must run before any request, because every
 * request reads networkEnv, while the SMS methods report success at once without any network call.
 */
package com.bravavik.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.face.network.PopNetHelper;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.LogStore;
import com.dtf.face.log.RecordLevel;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.IDTNetWokProxy;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.network.model.OCRInfo;
import com.dtf.face.network.model.ValidateParams;
import com.dtf.face.network.model.ZimOcrIdentifyRes;
import com.dtf.face.network.oss.OssClientHelper;
import com.dtf.toyger.base.face.FaceBlobManager;
import com.dtf.toyger.base.face.ToygerFaceAttr;

import com.bravavik.android.util.AssetReader;
import com.bravavik.android.toyger2.ToygerConstants;

import faceverify.a0;
import faceverify.b0;
import faceverify.c0;
import faceverify.d0;
import faceverify.e;
import faceverify.e0;
import faceverify.h0;
import faceverify.i0;
import faceverify.k0;
import faceverify.l0;
import faceverify.m0;
import faceverify.n0;
import faceverify.o0;
import faceverify.q0;
import faceverify.r;
import faceverify.x;
import faceverify.y;
import faceverify.z;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance holds only networkEnv; the executor, PopNetHelper's host and keys, and
 * FaceDataFrameInfo.info_cache are static and shared by every instance.
 */
public class ZimNetworkProxy implements IDTNetWokProxy {

    /**
     * Static, so one fixed pool of three threads is created when the class loads and is shared by
     * all instances.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Stays null until initNetwork finds a NetworkEnv in its map. zimInit returns early while it
     * is null. The other request overloads read it directly and throw NullPointerException. When
     * they are reached through the map-based methods, that exception becomes a false return.
     */
    public NetworkEnv networkEnv;

    /**
     * Returns false for every argument, including null.
     */
    public boolean isNetworkOverLimit(String str) {
        return false;
    }

    /**
     * A null map, a missing "networkEnv" key or a value of another type leaves networkEnv as it
     * was. A later call with a valid NetworkEnv replaces the earlier one.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public void initNetwork(Context context, Map<String, Object> map) {
        if (map != null) {
            Object obj = map.get("networkEnv");
            if (obj == null || !(obj instanceof NetworkEnv)) {
                return;
            }
            this.networkEnv = (NetworkEnv) obj;
        }
    }

    /**
     * The result goes to the zimInitCallback taken from the map, not to apiCallback. A value of
     * the wrong type throws ClassCastException, which becomes false. True only means the overload
     * returned; it may have skipped the request because networkEnv was null, and it says nothing
     * about the server's answer.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean zimInit(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (map == null) {
            return false;
        }
        try {
            zimInit((String) map.get("zimId"), (String) map.get("metaInfo"), (String) map.get("deviceToken"), (x) map.get("zimInitCallback"));
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Returns false without reading bytes or calling apiCallback.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean zimFileUpload(byte[] bytes, APICallback<Map<String, Object>> apiCallback) {
        return false;
    }

    /**
     * isFront is unboxed, so a missing "isFront" key throws NullPointerException and the method
     * returns false. The OCR result goes to the map's zimOcrIdentifyCallback, not to apiCallback.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean zimOCRIdentify(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (map == null) {
            return false;
        }
        try {
            zimOCRIdentify((String) map.get("zimId"), (String) map.get("ossFileName"), ((Boolean) map.get("isFront")).booleanValue(), (String) map.get("ocrBitmap64"), (APICallback) map.get("zimOcrIdentifyCallback"));
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Ignores the map and calls onSuccess(null) right away when a callback is given; it returns
     * true either way.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean checkSMSCode(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (apiCallback != null) {
            apiCallback.onSuccess(null);
        }
        return true;
    }

    /**
     * Behaves like checkSMSCode: the map is ignored, any callback gets onSuccess(null), and the
     * result is true.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean requestSMSVerifyCode(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (apiCallback != null) {
            apiCallback.onSuccess(null);
        }
        return true;
    }

    /**
     * A missing "logFileName" makes toString throw on null, and the method returns false. A
     * missing "logs" entry is passed on as null to the overload.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean zimUploadLog(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (map == null) {
            return false;
        }
        try {
            List<String> list = (List) map.get("logs");
            RecordService.ZimUploadLogCallback uploadCallback = (RecordService.ZimUploadLogCallback) map.get("zimUploadLogCallback");
            zimUploadLog(list, map.get("logFileName").toString(), uploadCallback);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * ossErrorRetry may be absent; the overload treats null like false. A missing validateParams
     * makes the overload throw on getZimId, and the method returns false.
     */
    @Override // com.dtf.face.network.IDTNetWokProxy
    public boolean zimValidate(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (map == null) {
            return false;
        }
        try {
            zimValidate((ValidateParams) map.get("validateParams"), (Boolean) map.get("ossErrorRetry"), (y) map.get("zimValidateCallback"));
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Sends all log lines as one JSON string under UploadInfos with the UploadDeviceInfos action.
     * logFileName is not sent to the server; it only comes back to uploadCallback, which lets the
     * caller match the outcome to its file.
     */
    public void zimUploadLog(List<String> list, final String logFileName, final RecordService.ZimUploadLogCallback uploadCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("BizType", "ALIYUN_CLOUD_AUTH");
        hashMap.put("AppVersion", "2020-11-12");
        hashMap.put("UploadInfos", AssetReader.object2Json(list));
        PopNetHelper.HOST = this.networkEnv.safHost;
        PopNetHelper.appKey = this.networkEnv.appKey;
        PopNetHelper.appSecret = this.networkEnv.appSecret;
        // In both overrides the server's code and response body are ignored: a reports onSuccess
        // and b reports onFail, each with the same logFileName.
        PopNetHelper.sendAsynRequest(this.networkEnv, "UploadDeviceInfos", "2020-11-12", hashMap, null, new faceverify.a_2() {
            @Override
            public void a(int code, String response, Object extra) {
                RecordService.ZimUploadLogCallback zimUploadLogCallback = uploadCallback;
                if (zimUploadLogCallback != null) {
                    zimUploadLogCallback.onSuccess(logFileName);
                }
            }

            @Override
            public void b(int code, String response, Object extra) {
                RecordService.ZimUploadLogCallback zimUploadLogCallback = uploadCallback;
                if (zimUploadLogCallback != null) {
                    zimUploadLogCallback.onFail(logFileName);
                }
            }
        });
    }

    /**
     * Builds the CertifyData string from the inside out. faceItem goes into faceModule's array,
     * and faceModule goes into modelRequest's array. modelRequest and validateRequest go into
     * bizData, whose JSON string becomes validatePayload.b. behavRequest's JSON, Base64-encoded,
     * becomes validatePayload.d. The return value is validatePayload serialized with fastjson, so
     * b and d hold strings nested inside the outer JSON.
     */
    public String buildValidateParams(ValidateParams validateParams) {
        String ossFaceFile = validateParams.getOssFaceFile();
        Bitmap faceImage = validateParams.getFaceImage();
        ToygerFaceAttr faceAttr = validateParams.getFaceAttr();
        String ossPhotinusMetaFile = validateParams.getOssPhotinusMetaFile();
        String ossPhotinusVideoFile = validateParams.getOssPhotinusVideoFile();
        List<String> voiceAudioFileIds = validateParams.getVoiceAudioFileIds();
        List<String> screenVideoFileIds = validateParams.getScreenVideoFileIds();
        h0 faceItem = new h0();
        if (faceAttr != null) {
            if (faceImage != null) {
                // The region needs the image's width and height. With faceAttr but no image,
                // faceItem.a is left unset unless getFaceInfo supplies it below.
                faceItem.a = FaceBlobManager.convertFaceRegion(faceAttr.faceRegion, faceImage.getWidth(), faceImage.getHeight(), 0, false);
            }
            faceItem.c = String.valueOf(faceAttr.confidence);
        }
        // Runs after the faceAttr branch, so a non-null getFaceInfo().a replaces any region
        // converted from faceAttr.
        if (validateParams.getFaceInfo() != null && validateParams.getFaceInfo().a != null) {
            faceItem.a = validateParams.getFaceInfo().a;
        }
        faceItem.f = "1.0";
        e0 faceModule = new e0();
        faceModule.b = "Pano";
        faceModule.c = 0;
        faceModule.d = "1.0";
        faceModule.a = "face";
        faceModule.f = new h0[]{faceItem};
        // ossFaceFile is copied as it comes, even when null or empty.
        faceModule.e = ossFaceFile;
        d0 modelRequest = new d0();
        modelRequest.a = "";
        modelRequest.b = new e0[]{faceModule};
        i0 validateRequest = new i0();
        validateRequest.a = 1;
        validateRequest.c = "zface";
        l0 qualityInfo = new l0();
        validateRequest.b = qualityInfo;
        if (faceAttr != null) {
            // Without faceAttr, qualityInfo keeps its default quality, but it is still attached to
            // the request.
            qualityInfo.a = faceAttr.quality();
        }
        validateRequest.d = new HashMap<>();
        // The photinus file ids are added only when they are non-empty.
        if (!TextUtils.isEmpty(ossPhotinusMetaFile)) {
            validateRequest.d.put("photinusMetadataFileId", ossPhotinusMetaFile);
        }
        if (!TextUtils.isEmpty(ossPhotinusVideoFile)) {
            validateRequest.d.put("photinusVideoFileId", ossPhotinusVideoFile);
        }
        // The audio and screen-video id lists are added even when they are null or empty.
        validateRequest.d.put("voiceAudioFileIds", voiceAudioFileIds);
        validateRequest.d.put("screenVideoFileIds", screenVideoFileIds);
        // The md5 value is not kept; the call only acts as a gate. If it throws, the catch skips
        // runtimeInfo and the rest of the payload is built as normal.
        try {
            validateParams.getUploadFaceImageMd5();
            k0 runtimeInfo = new k0();
            validateRequest.d.put("runtimeInfo", runtimeInfo);
        } catch (Exception unused) {
        }
        n0 bizData = new n0();
        bizData.b = modelRequest;
        bizData.a = validateRequest;
        m0 validatePayload = new m0();
        // Serialized here, so bizData ends up as a JSON string inside the outer payload JSON,
        // encoded twice.
        validatePayload.b = JSON.toJSONString(bizData);
        a0 behavRequest = new a0();
        c0 clientInfo = new c0();
        clientInfo.setClientVer("2.2.4");
        clientInfo.setModel(Build.MODEL);
        clientInfo.setOs("android");
        clientInfo.setOsVer(Build.VERSION.RELEASE);
        r protocolContent = validateParams.getProtocolContent();
        b0 behavToken = new b0();
        // With no protocolContent, the token, sample mode and type stay unset, and
        // validatePayload.a stays "" (see below).
        if (protocolContent != null) {
            behavToken.setToken(protocolContent.e);
            behavToken.setSampleMode(protocolContent.d);
            behavToken.setType(protocolContent.f);
        }
        z behavCommon = new z();
        behavCommon.setInvtp("normal");
        behavCommon.setTm("");
        behavCommon.setRetry("0");
        ArrayList<Object> arrayList = new ArrayList<>();
        behavRequest.setBehavCommon(behavCommon);
        behavRequest.setBehavTask(arrayList);
        behavRequest.setBehavToken(behavToken);
        behavRequest.setClientInfo(clientInfo);
        // behavRequest is turned into JSON and then Base64-encoded through AssetReader before it
        // is stored.
        validatePayload.d = AssetReader.base64Encode(JSON.toJSONString(behavRequest));
        validatePayload.c = "";
        validatePayload.e = "";
        validatePayload.a = "";
        // protocolContent.e fills both the behaviour token and validatePayload.a.
        if (protocolContent != null) {
            validatePayload.a = protocolContent.e;
        }
        return JSON.toJSONString(validatePayload);
    }

    /**
     * Sends CertifyId, an optional DeviceToken, CertifyData, ExtInfo and, on retry, base64Info.
     * The reply goes to reportCallback through one of onSuccess, onValidateFail, onServerError or
     * onError, and FaceDataFrameInfo.info_cache records the outcome.
     */
    public void zimValidate(final ValidateParams validateParams, Boolean ossErrorRetry, final y reportCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("CertifyId", validateParams.getZimId());
        final String deviceToken = validateParams.getDeviceToken();
        if (!TextUtils.isEmpty(deviceToken)) {
            hashMap.put("DeviceToken", deviceToken);
        }
        try {
            // If building the payload throws, CertifyData is simply left out and the request is
            // still sent.
            hashMap.put("CertifyData", buildValidateParams(validateParams));
        } catch (Exception unused) {
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("videoFileMd5", validateParams.getOssVerifyVideoMd5());
        if (validateParams.getOcrInfo() != null) {
            // The name and number confirmed by OCR are added only when an OcrInfo is present.
            jSONObject.put("confirmCertName", validateParams.getOcrInfo().name);
            jSONObject.put("confirmCertNo", validateParams.getOcrInfo().num);
        }
        if (!TextUtils.isEmpty(validateParams.getOssVerifyVideo())) {
            jSONObject.put("videoFileName", validateParams.getOssVerifyVideo());
        }
        String metaInfo = validateParams.getMetaInfo();
        // A non-empty metaInfo gets zconfigId merged in. If parsing or the put throws, the
        // original string is sent unchanged.
        if (!TextUtils.isEmpty(metaInfo)) {
            String zconfigId = faceverify.c.a(-1910231429, null);
            try {
                JSONObject parseObject = JSON.parseObject(metaInfo);
                parseObject.put("zconfigId", zconfigId);
                metaInfo = parseObject.toJSONString();
            } catch (Exception unused) {
            }
            jSONObject.put("metaInfo", metaInfo);
        }
        // On a retry after an upload error, each uploaded file whose name ends in ".jpeg" is put
        // inline as Base64. The NO_WRAP flag (2) keeps line breaks out of the encoded text. For
        // example, items face.jpeg and clip.mp4 give {"face.jpeg": "..."}. base64Info is added
        // whenever the list is non-empty, so with no matching files it is "{}".
        if (ossErrorRetry != null && ossErrorRetry.booleanValue()) {
            JSONObject jSONObject2 = new JSONObject();
            ArrayList<OssClientHelper.c> ossUploadItems = OssClientHelper.getInstance().getOssUploadItems();
            if (ossUploadItems != null && !ossUploadItems.isEmpty()) {
                for (int i = 0; i < ossUploadItems.size(); i++) {
                    if (ossUploadItems.get(i).fileName.endsWith(".jpeg")) {
                        jSONObject2.put(ossUploadItems.get(i).fileName, Base64.encodeToString(ossUploadItems.get(i).fileContent, 2));
                    }
                }
                hashMap.put("base64Info", jSONObject2.toJSONString());
            }
        }
        // Serialized only after every optional field has been added, so later puts are not lost.
        hashMap.put("ExtInfo", jSONObject.toJSONString());
        // The static helper fields are set from networkEnv right before the send. Every request
        // method does this.
        PopNetHelper.HOST = this.networkEnv.safHost;
        PopNetHelper.appKey = this.networkEnv.appKey;
        PopNetHelper.appSecret = this.networkEnv.appSecret;
        final String action;
        // Certify ids that are not normal use the security action and also carry an AppVersion
        // key. Normal ids send no AppVersion.
        if (!PopNetHelper.isNormalCertifyId(validateParams.getZimId())) {
            action = "VerifyDeviceSecurity";
            hashMap.put("AppVersion", "2021-07-01");
        } else {
            action = "VerifyDevice";
        }
        // Taken before logging and sending, so verifyCost covers the LogStore write as well as the
        // round trip.
        final long startTime = System.currentTimeMillis();
        // When logging is on, the whole request map is saved, including CertifyData and any inline
        // Base64 images.
        if (LogStore.NEED_LOG) {
            LogStore.save(validateParams.getZimId(), action, hashMap.toString());
        }
        // a parses the response body, and b handles the path with no usable reply. Each branch in
        // both calls reportCallback if it is set, then writes info_cache and calls faceverify.c.a.
        PopNetHelper.sendAsynRequest(this.networkEnv, action, "2019-03-07", hashMap, null, new faceverify.a_2() {
            @Override
            public void a(int code, String response, Object extra) {
                String retMessageSub;
                String retCodeSub;
                long verifyCost = System.currentTimeMillis() - startTime;
                RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "VerifyDeviceResOK", "status", "true", "content", response, "verifyCost", String.valueOf(verifyCost));
                if (LogStore.NEED_LOG) {
                    LogStore.save(validateParams.getZimId(), action, response);
                }
                q0 verifyResponse = AssetReader.json2Object(response, q0.class);
                // Code 2003 is checked before isValid, so it wins even for an otherwise valid
                // reply. info_cache becomes zimId + ".2003.", for example "abc.2003.".
                if (verifyResponse != null && 2003 == verifyResponse.Code) {
                    y reportCallback2 = reportCallback;
                    if (reportCallback2 != null) {
                        reportCallback2.onServerError(String.valueOf(2003), response);
                    }
                    FaceDataFrameInfo.info_cache = e.a("").append(validateParams.getZimId()).append(".").append(2003).append(".").toString();
                    faceverify.c.a(294245281, null);
                } else if (verifyResponse != null && verifyResponse.isValid() && ToygerConstants.ZCode.ZCODE_NET_VERIFY_SUCCESS.equalsIgnoreCase(verifyResponse.getRetCodeSub())) {
                    y reportCallback3 = reportCallback;
                    if (reportCallback3 != null) {
                        reportCallback3.onSuccess();
                    }
                    FaceDataFrameInfo.info_cache = e.a("").append(validateParams.getZimId()).append(".").append(verifyResponse.a.b).append(".").append(verifyResponse.a.a).toString();
                    faceverify.c.a(294245281, null);
                } else {
                    // A valid reply with any other sub-code passes on the server's code and
                    // message. A null or invalid parse uses NET_RESPONSE_INVALID for both, for
                    // example info_cache "abc.NET_RESPONSE_INVALID.".
                    if (verifyResponse != null && verifyResponse.isValid()) {
                        retCodeSub = verifyResponse.getRetCodeSub();
                        retMessageSub = verifyResponse.getRetMessageSub();
                    } else {
                        retMessageSub = "NET_RESPONSE_INVALID";
                        retCodeSub = "NET_RESPONSE_INVALID";
                    }
                    y reportCallback4 = reportCallback;
                    if (reportCallback4 != null) {
                        reportCallback4.onValidateFail(retCodeSub, retMessageSub, response);
                    }
                    FaceDataFrameInfo.info_cache = e.a("").append(validateParams.getZimId()).append(".").append(retCodeSub).append(".").toString();
                    faceverify.c.a(294245281, null);
                }
            }

            @Override
            public void b(int code, String response, Object extra) {
                // The numeric code is passed to onError as a string, while info_cache records
                // ZCODE_NETWORK_ERROR instead.
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "VerifyDeviceResError", "status", "false", "errMsg", response);
                y reportCallback2 = reportCallback;
                if (reportCallback2 != null) {
                    reportCallback2.onError("" + code, response);
                }
                FaceDataFrameInfo.info_cache = e.a("").append(validateParams.getZimId()).append(".").append(ToygerConstants.ZCode.ZCODE_NETWORK_ERROR).append(".").toString();
                faceverify.c.a(294245281, null);
            }
        });
    }

    /**
     * Returns without sending and without calling callback when networkEnv is null. On success,
     * callback receives the protocol, an OSSConfig built from the reply, and the parsed
     * WishConfig.
     */
    public void zimInit(final String zimId, String metaInfo, String deviceToken, final x callback) {
        HashMap hashMap = new HashMap();
        if (this.networkEnv == null) {
            return;
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            hashMap.put("DeviceToken", deviceToken);
        }
        hashMap.put("CertifyId", zimId);
        // If metaInfo is null or not a JSON object, the parse or the put throws inside the try,
        // and metaInfo is sent just as it was passed.
        String zconfigId = faceverify.c.a(1321598775, null);
        try {
            JSONObject parseObject = JSON.parseObject(metaInfo);
            parseObject.put("zconfigId", zconfigId);
            metaInfo = parseObject.toJSONString();
        } catch (Exception unused) {
        }
        hashMap.put("MetaInfo", metaInfo);
        PopNetHelper.HOST = this.networkEnv.safHost;
        PopNetHelper.appKey = this.networkEnv.appKey;
        PopNetHelper.appSecret = this.networkEnv.appSecret;
        final String action;
        // Same split as validation: ids that are not normal use InitDeviceSecurity with an
        // AppVersion key.
        if (!PopNetHelper.isNormalCertifyId(zimId)) {
            action = "InitDeviceSecurity";
            hashMap.put("AppVersion", "2021-07-01");
        } else {
            action = "InitDevice";
        }
        final long startTime = System.currentTimeMillis();
        if (LogStore.NEED_LOG) {
            LogStore.save(zimId, action, hashMap.toString());
        }
        PopNetHelper.sendAsynRequest(this.networkEnv, action, "2019-03-07", hashMap, null, new faceverify.a_2() {
            @Override
            public void a(int code, String response, Object extra) {
                long initCost = System.currentTimeMillis() - startTime;
                String retCodeSub;
                RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "InitDeviceResOK", "status", "success", "initCost", String.valueOf(initCost));
                if (LogStore.NEED_LOG) {
                    LogStore.save(zimId, action, response);
                }
                o0 initResponse = AssetReader.json2Object(response, o0.class);
                // Unlike validation, the info_cache strings here have no trailing dot; for example
                // code 2003 for "abc" gives "abc.2003".
                if (initResponse != null && 2003 == initResponse.Code) {
                    x initCallback = callback;
                    if (initCallback != null) {
                        initCallback.onServerError(String.valueOf(2003), response);
                    }
                    FaceDataFrameInfo.info_cache = e.a("").append(zimId).append(".").append(2003).toString();
                    faceverify.c.a(-779092065, null);
                } else if (initResponse != null && initResponse.isValid() && ToygerConstants.ZCode.ZCODE_NET_INIT_SUCCESS.equalsIgnoreCase(initResponse.getRetCodeSub())) {
                    if (callback != null) {
                        OSSConfig oSSConfig = new OSSConfig();
                        oSSConfig.AccessKeyId = initResponse.getAccessKeyId();
                        oSSConfig.AccessKeySecret = initResponse.getAccessKeySecret();
                        oSSConfig.SecurityToken = initResponse.getSecurityToken();
                        oSSConfig.BucketName = initResponse.getBucketName();
                        oSSConfig.FileNamePrefix = initResponse.getFileName();
                        oSSConfig.OssEndPoint = initResponse.getOssEndPoint();
                        callback.onSuccess(initResponse.getProtocol(), oSSConfig, WishConfig.parse(initResponse.getWishContent(), initResponse.getControlConfig()));
                    }
                    FaceDataFrameInfo.info_cache = e.a("").append(zimId).append(".").append(ToygerConstants.ZCode.ZCODE_NET_INIT_SUCCESS).toString();
                    faceverify.c.a(-779092065, null);
                } else {
                    // Only the sub-code is passed on. A valid reply with another sub-code uses its
                    // own code; an unparsable or invalid one uses NET_RESPONSE_INVALID.
                    if (initResponse != null && initResponse.isValid()) {
                        retCodeSub = initResponse.getRetCodeSub();
                    } else {
                        retCodeSub = "NET_RESPONSE_INVALID";
                    }
                    x initCallback = callback;
                    if (initCallback != null) {
                        initCallback.onError(retCodeSub, response);
                    }
                    FaceDataFrameInfo.info_cache = e.a("").append(zimId).append(".").append(retCodeSub).toString();
                    faceverify.c.a(-779092065, null);
                }
            }

            @Override
            public void b(int code, String response, Object extra) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "InitDeviceResFail", "status", "error", "errMsg", response);
                x initCallback = callback;
                if (initCallback != null) {
                    initCallback.onError(ToygerConstants.ZCode.ZCODE_NETWORK_ERROR, response);
                }
                FaceDataFrameInfo.info_cache = e.a("").append(zimId).append(".").append(ToygerConstants.ZCode.ZCODE_NETWORK_ERROR).toString();
                faceverify.c.a(-779092065, null);
            }
        });
    }

    /**
     * base64Info is added only when ocrBitmap64 is non-null, keyed by fileName. AppVersion is set
     * first and replaced for ids that are not normal, so a security request carries the later
     * value.
     */
    public void zimOCRIdentify(final String certifyId, String fileName, boolean isFront, String ocrBitmap64, final APICallback<OCRInfo> callback) {
        HashMap hashMap = new HashMap();
        if (ocrBitmap64 != null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(fileName, ocrBitmap64);
            hashMap.put("base64Info", jSONObject.toJSONString());
        }
        hashMap.put("AppVersion", "2020-02-07");
        hashMap.put("CertifyId", certifyId);
        hashMap.put("FileName", fileName);
        // The Side value depends on isFront: OCR_ID_FACE for the front, OCR_ID_NATIONAL_EMBLEM for
        // the back.
        if (isFront) {
            hashMap.put("Side", "OCR_ID_FACE");
        } else {
            hashMap.put("Side", "OCR_ID_NATIONAL_EMBLEM");
        }
        // A null networkEnv throws here, after the parameter map has already been built.
        PopNetHelper.HOST = this.networkEnv.safHost;
        PopNetHelper.appKey = this.networkEnv.appKey;
        PopNetHelper.appSecret = this.networkEnv.appSecret;
        final String action;
        if (!PopNetHelper.isNormalCertifyId(certifyId)) {
            action = "OcrDeviceSecurity";
            hashMap.put("AppVersion", "2021-07-01");
        } else {
            action = "OcrDevice";
        }
        final long startTime = System.currentTimeMillis();
        if (LogStore.NEED_LOG) {
            LogStore.save(certifyId, action, hashMap.toString());
        }
        PopNetHelper.sendAsynRequest(this.networkEnv, action, "2019-03-07", hashMap, null, new faceverify.a_2() {
            @Override
            public void a(int code, String response, Object extra) {
                String errorCode;
                if (LogStore.NEED_LOG) {
                    LogStore.save(certifyId, action, response);
                }
                long ocrCost = System.currentTimeMillis() - startTime;
                ZimOcrIdentifyRes zimOcrIdentifyRes = AssetReader.json2Object(response, ZimOcrIdentifyRes.class);
                if (zimOcrIdentifyRes != null) {
                    ZimOcrIdentifyRes.a_2 resultObject = zimOcrIdentifyRes.ResultObject;
                    if (resultObject != null) {
                        OCRInfo ocrInfo = resultObject.d;
                        if (ocrInfo != null) {
                            // fall back to the certificate fields when name or number is missing
                            if (TextUtils.isEmpty(ocrInfo.name)) {
                                String certName = ocrInfo.certName;
                                if (certName != null) {
                                    ocrInfo.name = certName;
                                }
                            }
                            if (TextUtils.isEmpty(ocrInfo.num)) {
                                String certNo = ocrInfo.certNo;
                                if (certNo != null) {
                                    ocrInfo.num = certNo;
                                }
                            }
                        }
                    }
                }
                // Code 2003 is checked before isValid. Both this branch and the invalid branch
                // pass "SERVER" as the third argument.
                if (zimOcrIdentifyRes != null && 2003 == zimOcrIdentifyRes.Code) {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "zimOCRIdentify", "status", "server error", "code", String.valueOf(code), "ocrCost", String.valueOf(ocrCost));
                    APICallback apiCallback = callback;
                    if (apiCallback != null) {
                        apiCallback.onError(String.valueOf(2003), response, "SERVER");
                    }
                } else if (zimOcrIdentifyRes != null && zimOcrIdentifyRes.isValid()) {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "zimOCRIdentify", "status", "success", "ocrCost", String.valueOf(ocrCost));
                    APICallback apiCallback2 = callback;
                    if (apiCallback2 != null) {
                        apiCallback2.onSuccess(zimOcrIdentifyRes.ResultObject.d);
                    }
                } else {
                    ZimOcrIdentifyRes.a_2 failedResult;
                    // The error code comes from ResultObject.a when the reply parsed. Otherwise it
                    // is NET_RESPONSE_INVALID.
                    if (zimOcrIdentifyRes != null && (failedResult = zimOcrIdentifyRes.ResultObject) != null) {
                        errorCode = failedResult.a;
                    } else {
                        errorCode = "NET_RESPONSE_INVALID";
                    }
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "zimOCRIdentify", "status", "server error", "code", errorCode, "ocrCost", String.valueOf(ocrCost));
                    APICallback apiCallback3 = callback;
                    if (apiCallback3 != null) {
                        apiCallback3.onError(errorCode, response, "SERVER");
                    }
                }
            }

            @Override
            public void b(int code, String response, Object extra) {
                // The third onError argument is null here, which sets it apart from the reply
                // branches above that pass "SERVER". No ocrCost is recorded for this path.
                RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "zimOCRIdentify", "status", "error", "code", String.valueOf(code), "errMsg", response);
                APICallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onError(String.valueOf(code), response, null);
                }
            }
        });
    }
}
