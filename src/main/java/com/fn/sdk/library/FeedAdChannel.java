/*
 * Connects one feed ad slot to the Umeng union SDK, calling the SDK's static entry points through
 * reflection. Callers run init() and then exec(). init() gets the push agent instance, and exec()
 * asks the SDK to load a feed ad through the shared adLoadListener; show() does nothing. On
 * success the listener checks strategyModel.isTaskYes, attaches exposure and click handlers,
 * inflates one feed view and passes the list to the FlowAdListener. Init and load failures are
 * reported to strategyModel with codes 105 to 107, logged, and stamped on the AdBean as event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FeedAdChannel extends AdStrategy<FeedAdChannel> {
    private Activity activity;
    private AdBean adBean;
    private String adSpaceId = "";
    private String logTag = "";
    private String positionId = "";
    private String slotId = "";
    /**
     * The constructor clamps this into the range 1 to 3.
     */
    private int maxCount = 1;
    /**
     * May be null; every use below checks for null first.
     */
    private FlowAdListener flowCallback;
    /**
     * Assigned only after the strategy check passes, so it holds the last ad this instance
     * accepted.
     */
    private UMNativeAD nativeAd;
    /**
     * Given to loadFeedAd in exec(). Every load this instance makes reports back here.
     */
    private final UMUnionApi.AdLoadListener<UMNativeAD> adLoadListener = new UMUnionApi.AdLoadListener<UMNativeAD>() {
        @Override
        public void onSuccess(UMUnionApi.AdType adType, UMNativeAD umNativeAD) {
            // A null ad returns without an error report or callback, so the caller gets neither
            // onLoaded nor a failure.
            if (umNativeAD == null) {
                return;
            }
            // Event "22" is stamped before the strategy check, so it is recorded even for ads the
            // strategy then rejects.
            adBean.setEvent("22", System.currentTimeMillis());
            // If isTaskYes is false for this channel, slot and ids, the ad is dropped with no
            // listeners attached and nothing sent to flowCallback.
            boolean isTaskYes = strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (!isTaskYes) {
                return;
            }
            nativeAd = umNativeAD;
            nativeAd.setAdEventListener(new UMUnionApi.AdEventListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Makes the same report as onFailure below, so an error raised after loading
                    // is recorded like a load failure: code 107, with -1 passed as the formatter's
                    // code.
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), -1, errorMsg), true, adBean);
                    LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", -1, errorMsg)));
                    adBean.setEvent("6", System.currentTimeMillis());
                }

                @Override
                public void onExposed() {
                    adBean.setEvent("2", System.currentTimeMillis());
                    if (flowCallback != null) {
                        flowCallback.onExposure(new FnFlowData(7), adBean);
                    }
                }

                @Override
                public void onClicked(View view) {
                    // The catch swallows any exception from stamping the event or from the click
                    // callback, so it never travels back into the SDK's click dispatch.
                    try {
                        adBean.setEvent("3", System.currentTimeMillis());
                        LogUtils.debug(logTag, "onADClicked");
                        FnFlowData<View> flowData = new FnFlowData(7);
                        flowData.setViews(view);
                        if (flowCallback != null) {
                            flowCallback.onClick(flowData, adBean);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Stays empty when the ad has no image URL, and onLoaded is then still called with an
            // empty list.
            List<FnFlowData> flowDataList = new ArrayList<>();
            // Inflated with a null parent, so the view has no layout params until the caller
            // attaches it.
            View view = LayoutInflater.from(activity).inflate(R.layout.fn_upush_feed_item_layout, null);
            UMNativeLayout adLayout = view.findViewById(R.id.ad_layout);
            ImageView image = view.findViewById(R.id.iv_image);
            TextView title = view.findViewById(R.id.tv_title);
            TextView desText = view.findViewById(R.id.tv_content);
            // Only an ad with an image URL gets its title and content filled in, a FnFlowData
            // entry, and view binding.
            if (!TextUtils.isEmpty(umNativeAD.getImageUrl())) {

                try {
                    // The bitmap is applied through runOnUiThread because views may only be
                    // changed on the main thread, whichever thread ImageLoader2 calls back on.
                    ImageLoader2.setImageURL(new URL(umNativeAD.getImageUrl()), 0, 0, new ImageLoader2.ImageCallback() {
                        @Override
                        public void onLoad(final Bitmap bitmap) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    image.setImageBitmap(bitmap);
                                }
                            });

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                } catch (MalformedURLException e) {
                    // A malformed URL is only printed; the title, content, list entry and binding
                    // below still run because they follow the try.
                    e.printStackTrace();
                }
                title.setText(umNativeAD.getTitle());
                desText.setText(umNativeAD.getContent());
                FnFlowData<View> flowData = new FnFlowData(7);
                // Position is fixed at 1 because each load builds at most one view.
                flowData.setPosition(1);
                flowData.setViews(view);
                flowDataList.add(flowData);
                List<View> clickViewList = new ArrayList<>();
                // Only the ad_layout container is registered with bindView as clickable, so taps
                // elsewhere in the item are not sent to the SDK.
                clickViewList.add(adLayout);
                nativeAd.bindView(activity, adLayout, (ArrayList<View>) clickViewList);
            }
            // onLoaded runs right after the image request starts, so the caller may get the view
            // before its bitmap arrives.
            if (flowCallback != null) {
                flowCallback.onLoaded(flowDataList, adBean);
            }
        }

        @Override
        public void onFailure(UMUnionApi.AdType adType, String errorMsg) {
            // The SDK gives only a message here, so -1 is passed as the formatter's code and 107
            // is reported.
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), -1, errorMsg), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", -1, errorMsg)));
            adBean.setEvent("6", System.currentTimeMillis());
        }
    };

    /**
     * The clamp below is applied to maxCount: 0 or less becomes 1, 5 becomes 3, and 2 stays 2.
     */
    public FeedAdChannel(Activity activity, String logTag, String adSpaceId, String positionId, String slotId, AdBean adBean, int maxCount, FlowAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.adSpaceId = adSpaceId;
        this.positionId = positionId;
        this.slotId = slotId;
        this.adBean = adBean;
        this.maxCount = maxCount;
        if (maxCount <= 0) {
            this.maxCount = 1;
        }
        if (maxCount > 3) { //最大3
            this.maxCount = 3;
        }
        this.flowCallback = callback;
    }

    @Override
    public FeedAdChannel init() {
        try {
            adBean.setEvent("1", System.currentTimeMillis());
            Method method_instance = getStaticMethod("com.umeng.message.PushAgent", "getInstance", Context.class);
            method_instance.invoke(null, activity.getApplicationContext());
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public FeedAdChannel exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            try {
                if (flowCallback != null) {
                    flowCallback.onRequest(adBean);
                }
                Method method = getStaticMethod("com.umeng.union.UMUnionSdk", "loadFeedAd", UMUnionApi.AdLoadListener.class);
                method.invoke(null, adLoadListener);
            } catch (Exception e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad adpi object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    @Override
    public FeedAdChannel show() {
        return this;
    }
}
