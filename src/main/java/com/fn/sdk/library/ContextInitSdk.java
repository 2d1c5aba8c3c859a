/*
 * Fetches a list of channel entries with a Context-based init request and starts each matching
 * channel SDK on a cached thread pool. handlers stores the context and listener and calls
 * requestInit, which reports code 146, 147 or 148 to the listener for a missing app id, a request
 * error or a timeout. On success, each entry's channel number is looked up in SdkManager's
 * container, and entries with no class are skipped. The remaining classes are instantiated by
 * reflection and initialized with the stored context, and a channel that fails is logged with code
 * 106 without reaching the listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.initsdk.FnInitAdListener;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContextInitSdk extends BaseAdHandler2<FnInitAdListener> {

    public Context context;
    public FnInitAdListener listener;
    /**
     * The instance is shared, so channel initializations from every call run on this one pool,
     * each as its own task, which keeps a slow channel from holding up the others.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private static ContextInitSdk instance;

    public static ContextInitSdk getInstance() {
        if (instance == null) {
            instance = new ContextInitSdk();
        }
        return instance;
    }

    public void handlers(Context context, FnInitAdListener initSdkListener) {
        this.context = context;
        this.listener = initSdkListener;
        requestInit();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adId, FnInitAdListener adListener) {

    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adId, String adm, FnInitAdListener fnADListener) {
    }

    private synchronized void requestInit() {
        if (FnConfig.config() == null || TextUtils.isEmpty(FnConfig.config().getAppId())) {
            if (listener != null) {
                listener.onError(146, "init初始化失败！");
            }
            return;
        }
        CommonRequest.request(context, new ResponseCallback<InitRequestResponse>() {
            @Override
            public void onError(String errorMessage, int code, String message) {

                if (listener != null) {
                    listener.onError(147, "init拉取失败" + message);
                }
            }

            @Override
            public void onTimeOut(String flag, int code, String errorMessage) {
                if (listener != null) {
                    listener.onError(148, "init配置timeout！");
                }
            }

            @Override
            public void onSuccess(String requestId, InitRequestResponse data, String source) {
                // A successful response never calls the listener, and a null list is silently
                // ignored.
                if (data != null && data.getList() != null) {
                    startChannelsStatic(ContextInitSdk.this, data.getList());
                }

            }

            @Override
            public void onSuccess(String requestId, byte[] data, String source) {
            }
        });
    }

    public static void startChannelsStatic(ContextInitSdk instance, List<InitRequestResponse.ItemInitSdk> data) {
        instance.initChannels(data);
    }

    /**
     * 各渠道独立初始化
     *
     * @param data 初始化接口返回的渠道列表
     */
    private void initChannels(final List<InitRequestResponse.ItemInitSdk> data) {
        for (int i = 0; i < data.size(); i++) {
            final InitRequestResponse.ItemInitSdk item = data.get(i);
            // For example, with three entries where only the second maps to a class, only one task
            // is submitted.
            final Class<?> channelClass = SdkManager.initSdkChannelNumberContainer.getSdk(item.getChannelNumber());
            if (channelClass == null) {
                continue;
            }
            // item and channelClass are final per-iteration locals, so each task captures its own
            // entry.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ChannelDataBean channelData = ChannelDataBean.dataFormInitResponse(item);
                    startChannel(ContextInitSdk.this, channelClass, channelData);
                }
            });
        }
    }

    public static void startChannel(ContextInitSdk instance, Class<?> channelClass, ChannelDataBean channelData) {
        instance.initChannel(channelClass, channelData);
    }

    private void initChannel(Class<?> channelClass, ChannelDataBean channelData) {
        try {
            // The class is resolved again by name and created through its no-argument constructor,
            // and the result must implement ChannelSdk for the cast to succeed.
            Class<?> channelClasss = Class.forName(channelClass.getName());
            ChannelSdk sdk = (ChannelSdk) channelClasss.newInstance();
            String sdkName = sdk.getSdkName();
            String sdkVersion = sdk.getVersion();
            String sdkPackage = sdk.getPackageName();
            sdk.getChannel();
            // Name, version and package must all be non-empty; otherwise the values are logged
            // with code 106 and init is skipped for this channel.
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkPackage)) {
                String message = String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", channelClasss, sdkName, sdkVersion, sdkPackage);
                LogUtils.error(new ErrorInfo(106, message));
                return;
            }
            // context is read from the field on the pool thread when the task runs, so it holds
            // the value from the most recent handlers call.
            sdk.init(context, channelData);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtils.error(new ErrorInfo(106, e.getMessage()));
        }
    }
}
