/*
 * Drives what happens after an ad loads or is clicked. It counts load and error callbacks from
 * several ad sources before telling the one typed listener the result. It sends a click to a web
 * landing page, a deep link or an APK download, and fires tracking URLs at each step. Every
 * tracking path reads a URL list from the ad data's Monitor and runs replaceURL to fill macros
 * from the static fields of SAAllianceAdParams. It may then swap in the SDK id, position id and an
 * encrypted price, and sends each URL as its own PlainRequest whose outcome is only logged. Those
 * static macro fields and the static crequestID_ are shared by every handler in the process, so
 * one handler's report changes the values the next one sees.
 */
package com.bravavik.android.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.BaseAdLoadListener;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.api.stream.SAStreamAd;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.Ca;
import com.seldenix.ssp.ad.bean.Ledowncomptrs;
import com.seldenix.ssp.ad.bean.Ledownstarttrs;
import com.seldenix.ssp.ad.bean.Ledp;
import com.seldenix.ssp.ad.bean.Lurl;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.Monitor;
import com.seldenix.ssp.ad.bean.Nurl;
import com.seldenix.ssp.ad.bean.Pa;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.request.SerialRequestCallback;
import com.seldenix.ssp.ad.imageloader.DownLoadTask;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdView;
import com.seldenix.ssp.ad.utils.ADXUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.MD5Util;
import com.bravavik.android.banner.BannerAdHolder;
import com.bravavik.android.dialog.ConfirmDialog;
import com.bravavik.android.timing.RequestTimer;
import com.bravavik.android.request.PlainRequest;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdDataInfo;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generic in the listener type so one handler serves splash, banner, feed, reward, interstitial,
 * stream and native-feed loads; onLoadAd picks the matching callback with instanceof checks on
 * that listener.
 */
public class AdActionHandler<T extends BaseAdLoadListener> {

    /**
     * Values of Material.getLdptype() that dealAdClick understands; any other value makes a click
     * do nothing beyond the click report.
     */
    public static final int LDP_TYPE_APP_DOWNLOAD = 1;
    public static final int LDP_TYPE_DEEP_LINK = 2;
    public static final int LDP_TYPE_H5 = 0;
    /**
     * Held weakly so the handler does not keep a finished Activity alive; dealAppDownload,
     * dealDeepLink and dealH5 check get() for null and skip or fall back once it has been
     * collected.
     */
    public WeakReference<Activity> mWeakActivity = null;
    public SAAllianceAdParams mParams = null;
    /**
     * Ad data read by reportBiddingSucceed and reportAdRenderResultConsoleMessage; the constructor
     * leaves it null, so both return without reporting until a caller assigns it.
     */
    public SAAllianceAdData mAdData = null;
    public AdDataInfo mAdDataInfo = null;
    public long mRequestTime = 0;
    public String mThirdSdkVersion = "";
    public T mAdLoadListener = null;

    /**
     * Number of load callbacks onLoadAd waits for; it starts at 0, so unless raised the first load
     * callback already triggers delivery.
     */
    private AtomicInteger mAdResultCount = null;
    /**
     * Number of ad sources tried; onAllAdError and onAllAdLoadTimeOut give up once the error count
     * reaches it.
     */
    private AtomicInteger mSDKAdCount = null;
    /**
     * Shared by the error and timeout callbacks, so a timeout from one source and an error from
     * another both count toward mSDKAdCount.
     */
    private AtomicInteger mCallbackErrorCount = null;
    /**
     * Counts onLoadAd calls, including calls that pass a null ad object.
     */
    private AtomicInteger mCallbackLoadCount = null;
    /**
     * Raw list of loaded ad objects in arrival order; list listeners receive this same list, and
     * single-ad listeners get element 0.
     */
    private ArrayList mAdList = null;

    public SerialRequestCallback mSerialRequestCallback = null;
    public AdContext mSallianceAdImpl;
    public String mThirdPosId = "";
    public String mOriginId = "";
    public String mPlatformId = "";
    public String mGroupId = "";
    public String mSdkId = "";
    /**
     * Static, so it holds the request id of the last click reported by any handler in the process;
     * reportCAMonitor compares against it to send click tracking once per request.
     */
    public static String crequestID_ = "";
    /**
     * Placeholders in monitor URLs that are replaced with the thirdPosId and sdkId arguments; both
     * must be present in a URL for either to be replaced.
     */
    private static final String NTAG_ID_CONTENT = "__NTAGID__";
    private static final String SDK_ID_CONTENT = "__SDKID__";
    /**
     * Placeholder replaced by the ad data's price after it passes through ADXUtil.encryptPrice.
     */
    private static final String LEMON_PRICE = "__LEMON__PRICE__";

    /**
     * Creates the four counters at zero and an empty ad list; mAdData, mAdDataInfo, mRequestTime
     * and mThirdSdkVersion keep their defaults and must be set afterwards by the caller where they
     * are needed.
     */
    public AdActionHandler(WeakReference<Activity> weakReference,
                           String thirdPosId,
                           String sdkId,
                           SAAllianceAdParams saAllianceAdParams,
                           T adLoadListener,
                           SerialRequestCallback serialRequestCallback,
                           AdContext sallianceAdImpl) {
        mWeakActivity = weakReference;
        mParams = saAllianceAdParams;
        mThirdPosId = thirdPosId;
        mSdkId = sdkId;
        mSerialRequestCallback = serialRequestCallback;
        mAdResultCount = new AtomicInteger(0);
        mSDKAdCount = new AtomicInteger(0);
        mCallbackErrorCount = new AtomicInteger(0);
        mCallbackLoadCount = new AtomicInteger(0);
        mAdLoadListener = adLoadListener;
        mAdList = new ArrayList();
        mSallianceAdImpl = sallianceAdImpl;
    }

    /**
     * Asks the user before downloading: shows a dialog with the APK name as its message, whose
     * download button starts DownloadClickListener, while the cancel handler does nothing. Returns
     * with no dialog when the material is null or the Activity is gone.
     */
    private void dealAppDownload(Material material, SAAllianceAdData adData) {
        if (material == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        ConfirmDialog confirmDailog = new ConfirmDialog(mWeakActivity.get());
        confirmDailog.setMessage(material.getApkname());
        confirmDailog.setNegativeButton(R.string.nm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The listener captures this handler, the material and the ad data, which later supply the
        // download URL, the file name and the tracking lists.
        confirmDailog.setPositiveButton(R.string.nm_download, new DownloadClickListener(this, material, adData));
        confirmDailog.show();
    }

    /**
     * Opens the deep link in an installed app when one can handle it, reporting the deep-link
     * monitor first. On an empty link, an unparsable URI, a collected Activity or no matching
     * activity, it opens the H5 landing page instead.
     */
    private void dealDeepLink(String url, SAAllianceAdData adData) {
        if (TextUtils.isEmpty(url)) {
            dealH5(adData);
            return;
        }

        Intent intent = null;
        try {
            // URI_INTENT_SCHEME lets the link carry a full intent, with action, data, extras and
            // possibly a target component.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing the component and selector means only activities whose
            // intent filters accept a browsable link can receive it, not a component named inside
            // the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // setFlags replaces any flags parsed from the URI with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            // On a parse failure intent stays null, and the check below falls back to H5.
            e.printStackTrace();
        }
        Activity activity = mWeakActivity.get();
        if (intent == null || activity == null) {
            dealH5(adData);
            return;
        }
        // Resolving first lets the code fall back to H5 instead of meeting
        // ActivityNotFoundException; flags 0 adds no extra match restrictions.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            // Reported before launching, so the open is counted even if startActivityIfNeeded
            // decides not to start anything.
            reportLEDPMonitor("", "", adData);
            // Request code -1 asks for no result; startActivityIfNeeded returns false without
            // launching when the current activity would itself be the target.
            activity.startActivityIfNeeded(intent, -1);
        } else {
            dealH5(adData);
        }
    }

    /**
     * Opens SAAllianceWebViewActivity with the whole ad data under extra_name_land_page_ad_data,
     * so the ad data type must be storable in an Intent extra. It then sends the landing-page
     * click list.
     */
    private void dealH5(SAAllianceAdData adData) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        Intent intent = new Intent(mWeakActivity.get(), SAAllianceWebViewActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", adData);
        mWeakActivity.get().startActivity(intent);
        // Reported after startActivity returns; that call only asks the system to start the page.
        reportLDPCAMonitor("","",adData);
    }


    /**
     * 点击广告处理
     */
    public void dealAdClick(Material material, SAAllianceAdData adData) {

        // Click tracking goes out before the material null check, so a click with no material is
        // still reported, subject to the per-request dedupe inside reportCAMonitor.
        reportCAMonitor("", "", adData);

        if (material == null) {
            return;
        }
        // Example: ldptype 2 with an empty deeplink ends in dealH5 through dealDeepLink's
        // fallback; ldptype 3 matches none of the branches and nothing opens.
        int ldpType = material.getLdptype();
        if (ldpType == LDP_TYPE_H5) {
            dealH5(adData);
        } else if (ldpType == LDP_TYPE_APP_DOWNLOAD) {
            // Downloads go through a confirmation dialog, and this branch opens no page.
            dealAppDownload(material, adData);
        } else if (ldpType == LDP_TYPE_DEEP_LINK) {
            dealDeepLink(material.getDeeplink(), adData);
        }

    }

    /**
     * 广告请求报错
     */
    public void onAdError(String msg) {
        // Code 100005 marks a request error, the same code onAllAdError sends.
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(100005, msg);
        }
    }

    /**
     * 广告显示错误
     */
    public void onAdShowError(String msg) {
        // Display errors use 100006, the same code onLoadAd sends when no ad arrived.
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(100006, msg);
        }
    }

    /**
     * 所有广告错误
     */
    public void onAllAdError(int errorCode, String msg) {
        // The counter is created here if it is null, although the constructor already sets one.
        if (mCallbackErrorCount == null) {
            mCallbackErrorCount = new AtomicInteger(0);
        }
        mCallbackErrorCount.incrementAndGet();
        LogX.d(this, "###### on all ad error, callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; call load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()));
        // Fires once the error count reaches the source count. Example with mSDKAdCount 3: calls
        // one and two only log, call three sends onError, and any further call sends it again
        // because the count keeps rising past the threshold.
        if (mCallbackErrorCount.get() >= mSDKAdCount.get()) {
            if (mAdLoadListener != null) {
                mAdLoadListener.onError(100005, "广告加载失败");
            }
        }
    }

    /**
     * 所有广告超时
     */
    public void onAllAdLoadTimeOut() {
        if (mCallbackErrorCount == null) {
            mCallbackErrorCount = new AtomicInteger(0);
        }
        mCallbackErrorCount.incrementAndGet();
        LogX.d(this, "###### on all ad time out, callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; call load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()));
        // Same threshold as onAllAdError, but only a splash listener hears about it, through
        // onTimeOut; other listener types get no callback here.
        if (mCallbackErrorCount.get() >= mSDKAdCount.get()) {
            if (mAdLoadListener != null) {
                if (mAdLoadListener instanceof SASplashAdLoadListener) {
                    ((SASplashAdLoadListener) mAdLoadListener).onTimeOut();
                }
            }
        }
    }

    /**
     * 广告加载
     */
    public void onLoadAd(BaseAllianceAd adObject) {
        if (mCallbackLoadCount == null) {
            mCallbackLoadCount = new AtomicInteger(0);
        }
        mCallbackLoadCount.incrementAndGet();
        LogX.d(this, "###### on all ad load, callback load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()) + "; ad result count: " + (mAdResultCount == null ? 0 : mAdResultCount.get()));
        // A null ad object still counts as a callback but adds nothing to the list, so a round in
        // which every source returns null ends in the empty-data error.
        if (adObject != null) {
            mAdList.add(adObject);
        }
        // Delivery happens when the load count reaches mAdResultCount. Example with mAdResultCount
        // 2: the first call only stores its ad, the second delivers both, and any later call
        // delivers again with the longer list.
        if (mCallbackLoadCount.get() >= mAdResultCount.get()) {
            // Empty here means every load callback so far passed null.
            if (mAdList == null || mAdList.isEmpty()) {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onError(100006, "广告加载数据为空");
                }

                return;
            }

            // Without a listener, the loaded ads stay in mAdList and no one is told.
            if (mAdLoadListener == null) {
                return;
            }
            // Single-ad listeners receive the first ad to arrive; the casts assume each source
            // produced the type the listener expects, and a mismatch throws ClassCastException.
            if (mAdLoadListener instanceof SASplashAdLoadListener) {
                ((SASplashAdLoadListener) mAdLoadListener).onSplashAdLoad((SASplashAd) mAdList.get(0));
            } else if (mAdLoadListener instanceof SABannerAdLoadListener) {
                // Banner and native-feed use the ad from this call when present, otherwise the
                // first stored one, to choose the view or data passed along.
                BannerAdHolder adHolder = (BannerAdHolder) (adObject != null ? adObject : mAdList.get(0));
                ((SABannerAdLoadListener) mAdLoadListener).onBannerAdLoad(mAdList, adHolder.view);
            } else if (mAdLoadListener instanceof SAExpressFeedAdLoadListener) {
                ((SAExpressFeedAdLoadListener) mAdLoadListener).onExpressFeedAdLoad(mAdList);
            } else if (mAdLoadListener instanceof SAUnifiedFeedAdLoadListener) {
                ((SAUnifiedFeedAdLoadListener) mAdLoadListener).onUnifiedFeedAdLoad(mAdList);
            } else if (mAdLoadListener instanceof SARewardVideoAdLoadListener) {
                ((SARewardVideoAdLoadListener) mAdLoadListener).onRewardVideoAdLoad((SARewardVideoAd) mAdList.get(0));
            } else if (mAdLoadListener instanceof SAInterstitialAdLoadListener) {
                ((SAInterstitialAdLoadListener) mAdLoadListener).onInterstitialAdLoad((SAInterstitialAd) mAdList.get(0));
            } else if (mAdLoadListener instanceof SAStreamAdLoadListener) {
                ((SAStreamAdLoadListener) mAdLoadListener).onStreamAdLoad((SAStreamAd) mAdList.get(0));
            } else if (mAdLoadListener instanceof SANativeFeedAdLoadListener) {
                // The native-feed listener gets only this view's ad data and impl fields, not the
                // list.
                NMNativeFeedAdView adHolder = (NMNativeFeedAdView) (adObject != null ? adObject : mAdList.get(0));
                ((SANativeFeedAdLoadListener) mAdLoadListener).onNativeFeedAdLoad(adHolder.adData, adHolder.mNMNativeFeedAdImpl);
            }
        }
    }

    /**
     * 竞价结果上报
     */
    public void reportBiddingSucceed(boolean isSuccess) {
        // A win sends the nurl list and a loss the lurl list, both for mAdData with empty SDK and
        // position ids, so __SDKID__ and __NTAGID__ placeholders become empty strings.
        if (isSuccess) {
            reportNurlMonitor("", "", mAdData);
        } else {
            reportLurlMonitor("", "", mAdData);
        }
    }

    /**
     * 替换字符串
     */
    public String replaceAllString(String str, String regex, String replace) {
        // regex is compiled as a java.util.regex pattern, so macro names are matched as patterns,
        // not literal text. replace goes through Matcher.replaceAll, where '$' and '\' have
        // special meaning. Both the input and the result are echoed to standard output, and a null
        // str throws NullPointerException.
        Pattern pattern = Pattern.compile(regex);
        System.out.println("initial String: " + str);
        Matcher matcher = pattern.matcher(str);
        String newString = matcher.replaceAll(replace);
        System.out.println("String after replacing 1st Match: " + newString);
        return newString;
    }

    /**
     * 替换链接中的宏
     */
    private String replaceURL(String url) {
        //静态
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        // Fills every known macro in the URL and returns the result. It reads and also writes the
        // static value fields of SAAllianceAdParams, so later calls anywhere see what the last
        // call stored. This first group only copies values that were set elsewhere.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__PROGRESS__, SAAllianceAdParams.__LEMON__PROGRESS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_X__, SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_Y__, SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_X__, SAAllianceAdParams.__LEMON__C_UP_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_Y__, SAAllianceAdParams.__LEMON__C_UP_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_TIME__, SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__, SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__, SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__VALUE);

        url = replaceAllString(url, SAAllianceAdParams.__LEMON__WIDTH__, SAAllianceAdParams.__LEMON__WIDTH__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__HEIGHT__, SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__CLICK_ID__, SAAllianceAdParams.__LEMON__CLICK_ID__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__CLICKAREA__, SAAllianceAdParams.__LEMON__CLICKAREA__VALUE);
        // The short down/up coordinate macros take the same values as their C_ counterparts.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_X__, SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_Y__, SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_X__, SAAllianceAdParams.__LEMON__C_UP_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_Y__, SAAllianceAdParams.__LEMON__C_UP_Y__VALUE);

        //动态
        SAAllianceAdParams.__LEMON__EVENT_TIME_START__VALUE = "" + SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE;
        // Derived values, example with start timestamp 10000 and __LEMON__TIMESTAMP__VALUE
        // "25500": EVENT_TIME_SECOND becomes "10", VIDEO_DURATION 25 - 10 = "15" and TSS "25",
        // each by whole-second integer division.
        SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__VALUE = "" + (int) (SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE / 1000);
        SAAllianceAdParams.__LEMON__EVENT_TIME_END__VALUE = "" + SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE;
        // Long.parseLong needs __LEMON__TIMESTAMP__VALUE to hold digits only; anything else throws
        // NumberFormatException out of replaceURL and out of the report method calling it.
        SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE = "" + (int) (Long.parseLong(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE) / 1000 - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE / 1000);
        SAAllianceAdParams.__LEMON__DOWN_X_ABS__VALUE = SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE;
        SAAllianceAdParams.__LEMON__DOWN_Y_ABS__VALUE = SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE;
        SAAllianceAdParams.__LEMON__UP_X_ABS__VALUE = SAAllianceAdParams.__LEMON__C_UP_X__VALUE;
        SAAllianceAdParams.__LEMON__UP_Y_ABS__VALUE = SAAllianceAdParams.__LEMON__C_UP_Y__VALUE;
        // GPS macros always become empty strings.
        SAAllianceAdParams.__LEMON__GPS_LON__VALUE = "";
        SAAllianceAdParams.__LEMON__GPS_LAT__VALUE = "";
        SAAllianceAdParams.__LEMON__TSS__VALUE = "" + (int) (Long.parseLong(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE) / 1000);
        SAAllianceAdParams.__LEMON__VD__VALUE = SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE;
        // The IP comes from AdReporter's static field; the IMEI and Android id are also offered as
        // MD5 hashes of their raw values.
        SAAllianceAdParams.__LEMON__IP__VALUE = AdReporter.ipAddress;
        SAAllianceAdParams.__LEMON__IMEIMD5__VALUE = MD5Util.getMD5(SAAllianceAdParams.__LEMON__IMEI__VALUE);
        SAAllianceAdParams.__LEMON__ANDROIDIDMD5__VALUE = MD5Util.getMD5(SAAllianceAdParams.__LEMON__ANDROIDID__VALUE);

        // These substitutions must follow the recomputation above, or they would insert the values
        // left from the previous call.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__EVENT_TIME_START__, SAAllianceAdParams.__LEMON__EVENT_TIME_START__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__, SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__EVENT_TIME_END__, SAAllianceAdParams.__LEMON__EVENT_TIME_END__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__VIDEO_DURATION__, SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_X_ABS__, SAAllianceAdParams.__LEMON__DOWN_X_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_Y_ABS__, SAAllianceAdParams.__LEMON__DOWN_Y_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_X_ABS__, SAAllianceAdParams.__LEMON__UP_X_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_Y_ABS__, SAAllianceAdParams.__LEMON__UP_Y_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__GPS_LON__, SAAllianceAdParams.__LEMON__GPS_LON__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__GPS_LAT__, SAAllianceAdParams.__LEMON__GPS_LAT__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TSS__, SAAllianceAdParams.__LEMON__TSS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__VD__, SAAllianceAdParams.__LEMON__VD__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__VIDEO_TIME__, SAAllianceAdParams.__LEMON__VIDEO_TIME__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IP__, SAAllianceAdParams.__LEMON__IP__VALUE);

        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IDFA__, SAAllianceAdParams.__LEMON__IDFA__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IDFAMD5__, SAAllianceAdParams.__LEMON__IDFAMD5__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IMEI__, SAAllianceAdParams.__LEMON__IMEI__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IMEIMD5__, SAAllianceAdParams.__LEMON__IMEIMD5__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UA__, SAAllianceAdParams.__LEMON__UA__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        return url;
    }

    /**
     * 广告渲染结果上报
     */
    public void reportAdRenderResultConsoleMessage(int sspStatusCode, String message) {
        // Without ad data there is no request id to time, so nothing is reported.
        if (mAdData == null) {
            return;
        }
        // The request id ties this report to the start time stored for the same id.
        String crequestId = mAdData.getCrequestid();
        long requestAdTimeEnd = System.currentTimeMillis();
        // Elapsed time is now minus the start recorded by RequestTimer for this request id;
        // example: start 1000 and now 1450 give 450 ms.
        long requestAdTime = requestAdTimeEnd - RequestTimer.getStartTime(crequestId);
        AdReporter.getInstance().reportRenderResult(sspStatusCode, mThirdPosId, mSdkId, mThirdSdkVersion, String.valueOf(requestAdTimeEnd), String.valueOf(requestAdTime), message, mAdData);
        // The timer entry is dropped after reporting, so a later call for the same id no longer
        // finds this start time.
        RequestTimer.remove(crequestId);
    }

    /**
     * Download-button handler of the confirmation dialog; it keeps its own handler, material and
     * data so the later download callback can reach them.
     */
    public class DownloadClickListener implements View.OnClickListener {
        private final AdActionHandler handler;
        private final Material material;
        private final SAAllianceAdData data;

        public DownloadClickListener(AdActionHandler handler, Material material, SAAllianceAdData data) {
            this.handler = handler;
            this.material = material;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Target folder is external cache dir, then "/nmssp_download/", then the package name;
            // example: package "pkg" and apkname "Demo" give Demo.apk inside
            // <cache>/nmssp_download/pkg.
            String cacheDir = handler.mWeakActivity.get().getExternalCacheDir() + "/nmssp_download/" + material.getPackagename();
            String fileName = material.getApkname() + ".apk";
            Toast.makeText(handler.mWeakActivity.get(), "正在下载app", Toast.LENGTH_LONG).show();
            // Download-start tracking is sent before the download begins, whatever its outcome.
            handler.reportLedownstarttrsMonitor("", "", data);
            // DownloadCallback receives the same folder and file name so installation looks where
            // the download wrote.
            DownLoadTask.downloadFile(material.getLdp(), cacheDir, fileName, new DownloadCallback(this, cacheDir, fileName));
            // This event report reads the outer handler's mAdData at click time, not the data
            // field of this listener.
            AdReporter.getInstance().reportEvent(8,3,0,String.valueOf(System.currentTimeMillis()),mAdData);
        }
    }

    /**
     * Installs the finished APK and reports completion; failure is ignored, with no retry and no
     * report.
     */
    public class DownloadCallback implements DownLoadTask.DownLoadTaskListener {
        private final DownloadClickListener clickListener;
        private final String dir;
        private final String fileName;

        public DownloadCallback(DownloadClickListener clickListener, String dir, String fileName) {
            this.clickListener = clickListener;
            this.dir = dir;
            this.fileName = fileName;
        }

        @Override
        public void onSuccess(String filePath) {
            // Install uses the dir and fileName given at construction rather than the filePath
            // argument; completion tracking follows the install call.
            DeviceUtil.installApk(clickListener.handler.mWeakActivity.get(), dir, fileName);
            clickListener.handler.reportLedowncomptrsMonitor("", "",  clickListener.data);
        }

        @Override
        public void onFailed(Exception e) {

        }
    }


    /**
     * 报送点击监测
     */
    public void reportCAMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Sends every click-tracking URL of the ad, at most once per request id across all
        // handlers.
        LogX.d(this, "report ca monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        // Null ad data returns before the dedupe check, so it leaves crequestID_ untouched.
        if (adData == null) {
            return;
        }
        // 同一请求只上报一次点击
        if(crequestID_.equals(adData.crequestid ) ){
            return;
        }else{
            // Recording the id before the monitor checks means a request with no monitor still
            // counts as reported; a second click on the same request, even through another
            // handler, is then dropped.
            crequestID_ = adData.crequestid;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report ca monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Unlike the advml lists further down, this list is not null-checked, so getCa() must
        // return a list.
        List<Ca> pas = monitor.getCa();
        for (Ca p : pas) {
            String url = p.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The timestamp macro value is not refreshed here, so it carries whatever the last
            // report or caller stored.
            url = replaceURL(url);
            // Entries carrying their own sdkid keep the placeholders as they are; otherwise both
            // are replaced with the arguments, which dealAdClick passes as empty strings.
            if ((TextUtils.isEmpty(p.getSdkid()))) {
                if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                    url = url.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
                }
            }
            // Copied into a local that is never reassigned so the anonymous callback can capture
            // it.
            String replaceUrl = url;
            // Each URL gets its own request, and the callback only logs success or failure, with
            // no retry.
            new PlainRequest(replaceUrl, new HttpCallback() {
                public void logSuccess(String result) {
                    LogX.d(AdActionHandler.this, "report ca monitor, success, url: " + replaceUrl);
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    LogX.d(AdActionHandler.this, "report ca monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);

                }
            }).start();
        }
    }

    /**
     * 报送落地页监测
     */
    public void reportLDPCAMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Sends the landing-page click list; dealH5 calls it after starting the web page.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<String> pas = monitor.getLdpca();
        for (String p : pas) {
            String url = p;
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Each URL gets a fresh millisecond timestamp before macro replacement, which also
            // moves the derived end time, duration and TSS values.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            url = replaceURL(url);
            // Plain strings carry no per-entry sdkid, so the placeholders are replaced whenever
            // both appear.
            if ((url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT))) {
                url = url.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            // The price is encrypted for each URL; if encryption throws or returns null, the
            // placeholder stays in the URL.
            if (url.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String encryptedPrice = ADXUtil.encryptPrice(adData.getPrice());
                    if (encryptedPrice != null) {
                        url = url.replace(LEMON_PRICE, encryptedPrice);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            String replaceUrl = url;
            new PlainRequest(replaceUrl, new HttpCallback() {
                public void logSuccess(String result) {
                    LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);

                }
            }).start();
        }
    }

    /**
     * 报送deeplink打开监测
     */
    public void reportLEDPMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Deep-link open tracking, sent by dealDeepLink just before the app launches; the list
        // sits under the monitor's advml part and may be null.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // getAdvml() is used without a null check, so the monitor must carry an advml object.
        List<Ledp> pas = monitor.getAdvml().getLedp();
        if (pas != null) {
            for (Ledp p : pas) {
                String url = p.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                url = replaceURL(url);
                if ((TextUtils.isEmpty(p.getSdkid()))) {
                    if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                        url = url.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
                    }
                }
                String replaceUrl = url;
                new PlainRequest(replaceUrl, new HttpCallback() {
                    public void logSuccess(String result) {
                        LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        logSuccess((String) result);

                    }
                }).start();
            }
        }
    }

    /**
     * 报送下载完成监测
     */
    public void reportLedowncomptrsMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Download-complete tracking, with macro replacement only: no SDK id, position id or price
        // substitution and no timestamp refresh.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Same advml requirement as the deep-link report; a null list means nothing is sent.
        List<Ledowncomptrs> ledowncomptrs = monitor.getAdvml().getLedowncomptrs();
        if (ledowncomptrs != null) {
            for (Ledowncomptrs p : ledowncomptrs) {
                String url = p.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                url = replaceURL(url);

                String replaceUrl = url;
                new PlainRequest(replaceUrl, new HttpCallback() {
                    public void logSuccess(String result) {
                        LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        logSuccess((String) result);

                    }
                }).start();
            }
        }
    }


    /**
     * 报送下载开始监测
     */
    public void reportLedownstarttrsMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Download-start tracking; same steps as the download-complete report, over the start
        // list.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<Ledownstarttrs> ledownstarttrs = monitor.getAdvml().getLedownstarttrs();
        if (ledownstarttrs != null) {
            for (Ledownstarttrs p : ledownstarttrs) {
                String url = p.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                url = replaceURL(url);

                String replaceUrl = url;
                new PlainRequest(replaceUrl, new HttpCallback() {
                    public void logSuccess(String result) {
                        LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        logSuccess((String) result);

                    }
                }).start();
            }
        }
    }

    /**
     * 报送lurl监测
     */
    public void reportLurlMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Loss notice for a bid; same per-URL steps as reportNurlMonitor, over the lurl list,
        // which must not be null.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<Lurl> pas = monitor.getLurl();
        for (Lurl p : pas) {
            String url = p.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Fresh timestamp per URL, as in the other bidding reports.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            url = replaceURL(url);
            if ((url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT))) {
                url = url.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            if (url.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String encryptedPrice = ADXUtil.encryptPrice(adData.getPrice());
                    if (encryptedPrice != null) {
                        url = url.replace(LEMON_PRICE, encryptedPrice);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            String replaceUrl = url;
            new PlainRequest(replaceUrl, new HttpCallback() {
                public void logSuccess(String result) {
                    LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);

                }
            }).start();
        }
    }

    /**
     * 报送nurl监测
     */
    public void reportNurlMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Win notice; for each URL: fresh timestamp, macro replacement, id placeholders, encrypted
        // price, then a request whose outcome is only logged.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Not null-checked, so getNurl() must return a list.
        List<Nurl> pas = monitor.getNurl();
        for (Nurl p : pas) {
            String url = p.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            url = replaceURL(url);
            if ((url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT))) {
                url = url.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            if (url.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String encryptedPrice = ADXUtil.encryptPrice(adData.getPrice());
                    if (encryptedPrice != null) {
                        url = url.replace(LEMON_PRICE, encryptedPrice);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            String replaceUrl = url;
            new PlainRequest(replaceUrl, new HttpCallback() {
                public void logSuccess(String result) {
                    LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);

                }
            }).start();
        }
    }

    /**
     * 报送pa监测
     */
    public void reportPAMonitor(String sdkId, String thirdPosId, SAAllianceAdData adData) {
        // Sends the pa list with the full set of steps: fresh timestamp, macros, id placeholders
        // only for entries without their own sdkid, and encrypted price.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<Pa> pas = monitor.getPa();
        for (Pa p : pas) {
            String url = p.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            url = replaceURL(url);
            // Unlike the nurl and lurl reports, an entry with its own sdkid keeps __SDKID__ and
            // __NTAGID__ unreplaced.
            if ((TextUtils.isEmpty(p.getSdkid()))) {
                if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                    url = url.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
                }
            }

            // The price step runs after the id step, so the price placeholder is filled whether or
            // not the ids were.
            if (url.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String encryptedPrice = ADXUtil.encryptPrice(adData.getPrice());
                    if (encryptedPrice != null) {
                        url = url.replace(LEMON_PRICE, encryptedPrice);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            String replaceUrl = url;
            new PlainRequest(replaceUrl, new HttpCallback() {
                public void logSuccess(String result) {
                    LogX.d(AdActionHandler.this, "report pa monitor, success, url: " + replaceUrl);
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    LogX.d(AdActionHandler.this, "report pa monitor, failed, url: " + replaceUrl + "; code: " + code + "; message: " + errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);

                }
            }).start();
        }
    }
}
