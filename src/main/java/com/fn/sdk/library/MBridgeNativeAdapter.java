/*
 * Loads MBridge native ads, turns each returned campaign into an inflated view wrapped in
 * FnFlowData, and reports progress to a FlowAdListener and the strategy model. init must run
 * before exec: it preloads through the SDK object obtained reflectively, builds the native handler
 * from the SDK's native properties and attaches both listeners. exec then signals onRequest and
 * posts load to the UI thread. Load, impression, click and failure are each stamped on adBean as
 * event codes with the current time, and every failure path records event "6". show() does nothing
 * beyond returning this.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBridgeNativeAdapter extends AdStrategy<MBridgeNativeAdapter> {
    private Activity activity;
    private String debugTag = "", logTag = "", packagePrefix = "", sdkKey = "";
    /**
     * Number of ads requested from preload and from the handler, kept within 1 to 3 by the
     * constructor.
     */
    private int adNum = 1;
    private MBNativeHandler nativeHandler;
    private FlowAdListener adEventListener;
    private AdBean adBean;

    public MBridgeNativeAdapter(Activity activity, String logTag, String debugTag, String packagePrefix, String sdkKey, AdBean adBean, int adCount, FlowAdListener adEventListener) {
        this.activity = activity;
        this.logTag = logTag;
        this.debugTag = debugTag;
        this.packagePrefix = packagePrefix;
        this.sdkKey = sdkKey;
        this.adBean = adBean;
        this.adNum = adCount;
        // Clamping example: 0 or -2 becomes 1, 5 becomes 3, and 2 is kept.
        if (adCount <= 0) {
            adNum = 1;
        }
        if (adCount > 3) {
            adNum = 3;
        }
        this.adEventListener = adEventListener;
    }

    @Override
    public MBridgeNativeAdapter show() {
        return this;
    }

    @Override
    public MBridgeNativeAdapter exec() {
        // A null or empty ad id records error 107 and event "6", and returns before onRequest.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error")
                    , true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
            return this;
        }
        if (nativeHandler != null) {
            if (adEventListener != null) {
                adEventListener.onRequest(adBean);
            }
            // onRequest fires on the calling thread before load runs, because load is only posted
            // to the activity's UI thread here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeHandler.load();
                }
            });


        } else {
            // Without a handler, from a skipped or failed init, error 105 and event "6" are
            // recorded and nothing loads.
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null")
                    , false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad adpi object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public MBridgeNativeAdapter init() {
        try {
            // Event "1" is stamped before any reflection, so it is recorded even when init then
            // fails.
            adBean.setEvent("1", System.currentTimeMillis());
            Object sdkInstance;
            Method sdkManagerGetMBridgeSdkMd = getStaticMethod(String.format("%s.%s.%s", packagePrefix, "out", "MBridgeSDKFactory"), "getMBridgeSDK");
            // Invoking with a null receiver treats getMBridgeSDK as static; its result is the
            // object that preload is called on.
            sdkInstance = sdkManagerGetMBridgeSdkMd.invoke(null);

            Method preloadMethod = getStaticMethod(String.format("%s.%s", packagePrefix, "MBridgeSDK"), "preload", Map.class);
            Map<String, Object> preMap = new HashMap<>();
            // Preload asks for layout type 0, with the placement id taken from thirdAdsId, the
            // unit id from thirdUnitId, adNum ads, and images preloaded.
            preMap.put("layout_type", 0);
            preMap.put(MBridgeConstans.PLACEMENT_ID, adBean.getThirdAdsId());
            preMap.put("unit_id", adBean.getThirdUnitId());
            preMap.put("ad_num", adNum);
            preMap.put("isPreloadImg", true);
            preloadMethod.invoke(sdkInstance, preMap);
            Method getNativePropertiesMethod;
            String mbNativeHandlerPath = String.format("%s.%s.%s", packagePrefix, "out", "MBNativeHandler");
            getNativePropertiesMethod = getStaticMethod(mbNativeHandlerPath, "getNativeProperties", String.class, String.class);

            // The SDK's property map for these two ids is reused for the handler, with ad_num
            // overwritten so the handler requests the same count as preload.
            Map<String, Object> setMap = (Map<String, Object>) getNativePropertiesMethod.invoke(null, adBean.getThirdAdsId(), adBean.getThirdUnitId());
            setMap.put("ad_num", adNum);
            // The handler constructor takes the property map first, then the activity as Context.
            nativeHandler = (MBNativeHandler) getInstanceConstructor(mbNativeHandlerPath, Map.class, Context.class).newInstance(setMap, activity);


            // Both listener setters are found through getStaticMethod and invoked on the new
            // handler; they run after construction because they need the instance.
            getStaticMethod(mbNativeHandlerPath, "setAdListener", NativeListener.NativeAdListener.class).invoke(nativeHandler, nativeAdListener);
            getStaticMethod(mbNativeHandlerPath, "setTrackingListener", NativeListener.NativeTrackingListener.class).invoke(nativeHandler, trackingListener);


        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage())
                    , false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage())
                    , false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }


        return this;
    }

    /**
     * Only the three download callbacks act, logging start, finish and progress under the tag
     * "pro"; the other callbacks do nothing.
     */
    public NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {

        @Override
        public void onShowLoading(Campaign campaign) {

        }

        @Override
        public void onDismissLoading(Campaign campaign) {

        }

        @Override
        public void onStartRedirection(Campaign campaign, String s) {

        }

        @Override
        public void onFinishRedirection(Campaign campaign, String s) {

        }

        @Override
        public void onDownloadStart(Campaign campaign) {
            Log.e("pro", "start---");
        }

        @Override
        public void onDownloadFinish(Campaign campaign) {
            Log.e("pro", "finish---");
        }

        @Override
        public void onDownloadProgress(int i) {
            Log.e("pro", "progress----" + i);
        }

        @Override
        public void onRedirectionFailed(Campaign campaign, String s) {

        }

        @Override
        public boolean onInterceptDefaultLoadingDialog() {
            return false;
        }
    };
    public NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            // Event "22" is stamped on every load result, before the strategy check decides
            // whether views are built.
            adBean.setEvent("22", System.currentTimeMillis());
            // When the strategy model no longer accepts this task, the campaigns are dropped and
            // onLoaded is not called.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtils.debug(logTag, "onADLoad");

                int size = list.size();
                // Campaigns without an image URL are skipped, so positions can have gaps: with
                // three campaigns where the second has no image URL, the list holds positions 1
                // and 3.
                final List<FnFlowData> views = new ArrayList<>();
                // 此循环演示从得到的列表中获取数据然后和View结合显示（基本流程和步骤）
                for (int j = 0; j < size; j++) {
                    // 得到返回的一个广告
                    final Campaign campaign = list.get(j);
                    // 得到容纳多个广告的布局里面的一个布局
                    final View nativeView = LayoutInflater.from(activity).inflate(R.layout.fn_mbridge_demo_mul_big_ad_content, null);
                    // 找到那个图片
                    final ImageView imageView = nativeView.findViewById(R.id.mbridge_demo_iv_image);
                    // 得到广告的图片的url
                    if (!TextUtils.isEmpty(campaign.getImageUrl())) {
                        // A malformed URL is only printed; the title, ad choice and list entry for
                        // this campaign are still set up below.
                        try {
                            // 得到URL对象
                            URL url = new URL(campaign.getImageUrl());

                            // 这里用了自己的方法将URL转化为图片显示
                            ImageLoader2.setImageURL(url, 0, 0, new ImageLoader2.ImageCallback() {

                                @Override
                                public void onLoad(Bitmap bitmap) {
                                    // The bitmap is applied on the UI thread through
                                    // runOnUiThread, and the view is registered with the handler
                                    // for this campaign only after its image is set.
                                    final Bitmap b = bitmap;

                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(b);
                                            // nativeHandler is read when the runnable runs, not
                                            // when the loop ran.
                                            final MBNativeHandler handler = nativeHandler;
                                            handler.registerView(nativeView, campaign);

                                        }
                                    });

                                }

                                // Image errors are ignored; the view keeps no image, and
                                // registerView is not reached for it.
                                @Override
                                public void onError(String msg) {

                                }

                            });
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // 获取广告标题view
                        TextView titleTextView = (TextView) nativeView.findViewById(R.id.mbridge_demo_bt_app_name);
                        // 获取广告adChoice view
                        MBAdChoice adchoice = (MBAdChoice) nativeView.findViewById(R.id.mbridge_demo_native_adchoice);

                        // The ad choice view takes the width and height that the campaign reports
                        // for it.
                        int height = campaign.getAdchoiceSizeHeight();
                        int width = campaign.getAdchoiceSizeWidth();
                        ViewGroup.LayoutParams params = adchoice.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        adchoice.setLayoutParams(params);
                        //adcoice赋值

                        adchoice.setCampaign(campaign);
                        // 给广告标题设置内容
                        titleTextView.setText(campaign.getAppName());
                        // 添加一个广告
                        FnFlowData flowData = new FnFlowData(4);
                        // Positions are 1-based indexes of the campaign in the returned list.
                        flowData.setPosition(j + 1);
                        flowData.setViews(nativeView);
                        views.add(flowData);
                    }
                }

                // The list is delivered even if it is empty, which happens when no campaign had an
                // image URL.
                if (null != adEventListener)
                    adEventListener.onLoaded(views, adBean);

            }
        }


        @Override
        public void onLoggingImpression(int i) {
            // An impression stamps event "2" and forwards a fresh FnFlowData(4) with no view
            // attached; the count argument is not used.
            adBean.setEvent("2", System.currentTimeMillis());

            if (null != adEventListener)
                adEventListener.onExposure(new FnFlowData(4), adBean);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            // A native ad object that is not a View is left out of the flow data. Any other
            // exception here is logged, and the click is then not forwarded.
            try {
                // Event "3" is stamped before the flow data is built, so it is recorded even when
                // a later step throws.
                adBean.setEvent("3", System.currentTimeMillis());
                LogUtils.debug(logTag, "onADClicked");

                FnFlowData flowData = new FnFlowData(4);
                Object nativeAd = campaign.getNativead();
                if (nativeAd instanceof View)
                    flowData.setViews((View) nativeAd);

                if (null != adEventListener)
                    adEventListener.onClick(flowData, adBean);
            } catch (Exception e) {
                Log.e(logTag, "onAdClick", e);
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> frameList) {

        }

        @Override
        public void onAdLoadError(String errorMessage) {
            // setError gets code 107, while the formatted message carries -1 with the SDK text;
            // event "6" is also stamped.
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), -1, errorMessage)
                    , true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", -1, errorMessage)));
            adBean.setEvent("6", System.currentTimeMillis());
        }
    };


}
