/*
 * Loads a content-feed page from the Ks SDK and relays its page and video lifecycle to a
 * ContentAllianceListener. init gets a KsLoadManager by reflection on the class named by
 * sdkPackage. exec needs that manager: it builds a KsScene from the ad id, loads a KsContentPage,
 * binds its listeners and hands the page's fragment to the listener through onLoadView. Each
 * failure along the way is reported to strategyModel, logged under tag and stamped on adBean as
 * event "6". The anonymous listeners reach loader state through the static accessors, and each
 * relayed event overwrites the content item held in the shared contentData.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.contentalliance.FnContentAllianceData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 快手内容联盟页面加载
 */
public class KsContentPageLoader extends AdStrategy<KsContentPageLoader> {

    /**
     * Set only by init and null until init succeeds; exec reports error 105 while it is null.
     */
    private KsLoadManager loadManager;

    private Activity activity;
    private ViewGroup container;
    private String slotId = "";
    private AdBean adBean;
    private ContentAllianceListener adListener;
    /**
     * One instance per loader, reused for the load notification and for every later page or video
     * event; when a listener is set, its content item holds the item from the most recent relayed
     * event.
     */
    private FnContentAllianceData contentData = new FnContentAllianceData();

    /**
     * Holds the page created by the last exec so bindListeners can attach to it.
     */
    private KsContentPage contentPage;
    private String tag = "";
    private String placementId = "";
    /**
     * Package prefix for the reflective lookups; for example "com.kwad.sdk" yields the class names
     * "com.kwad.sdk.api.KsAdSDK" and "com.kwad.sdk.api.KsScene$Builder".
     */
    private String sdkPackage = "";

    private KsContentPageLoader() {
    }

    /**
     * Static bridges used by the anonymous listeners in bindListeners to reach this loader's
     * private fields and convertItem.
     */
    public static FnContentAllianceData.ContentItem toContentItem(KsContentPageLoader ksContentPageLoader, KsContentPage.ContentItem item) {
        return ksContentPageLoader.convertItem(item);
    }

    public static String getSlotId(KsContentPageLoader ksContentPageLoader) {
        return ksContentPageLoader.slotId;
    }

    /**
     * Returns the inherited strategyModel, which the page-enter callback uses for its task check.
     */
    public static BaseStrategy getTaskChecker(KsContentPageLoader ksContentPageLoader) {
        return ksContentPageLoader.strategyModel;
    }

    public static ContentAllianceListener getAdListener(KsContentPageLoader ksContentPageLoader) {
        return ksContentPageLoader.adListener;
    }

    public static FnContentAllianceData getContentData(KsContentPageLoader ksContentPageLoader) {
        return ksContentPageLoader.contentData;
    }

    public static AdBean getAdBean(KsContentPageLoader ksContentPageLoader) {
        return ksContentPageLoader.adBean;
    }

    @Override
    public KsContentPageLoader exec() {
        // A null or empty third-party ad id ends the call before any SDK access; this is the only
        // error in this class reported with code 107 and a true flag.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // loadManager comes from init, so exec must follow a successful init; otherwise the
            // else branch reports 105.
            if (loadManager != null) {
                // The scene builder is created reflectively: its class name is sdkPackage plus
                // ".api.KsScene$Builder", and its long constructor gets the ad id parsed with
                // Long.valueOf, so "123" becomes 123L; a non-numeric id throws
                // NumberFormatException, which none of the catch clauses below handle.
                try {
                    /**
                     * 场景接口
                     */
                    KsScene test = ((KsScene.Builder) (getInstanceConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class)).newInstance(Long.valueOf(adBean.getThirdAdsId()))).build();
                    // onRequest fires only after the scene is built, so reflective failures reach
                    // the catch clauses without any request notification.
                    if (adListener != null) {
                        adListener.onRequest(adBean);
                    }
                    // The page comes back directly from loadContentPage; a null result is reported
                    // as 106 and exec returns early without binding listeners or calling
                    // onLoadView.
                    contentPage = loadManager.loadContentPage(test);
                    if (contentPage == null) {
                        strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "content page null"), false, adBean);
                        LogUtils.error(tag, new ErrorInfo(106, "content page null"));
                        adBean.setEvent("6", System.currentTimeMillis());
                        return this;
                    }
                    // Listeners are attached before the fragment is handed to the host, so they
                    // are already in place when the host starts showing it.
                    bindListeners();
                    /**
                     * 内容联盟融合视图加载后的通知
                     */
                    contentData.setType(2);
                    // The data carries type 2 and the page's fragment as its item; this fragment
                    // is the only view handed out, because show does nothing.
                    contentData.setItem(contentPage.getFragment());
                    if (adListener != null) {
                        adListener.onLoadView(contentData, adBean);

                    }
                    // A placeholder onPageEnter with an empty ContentItem follows onLoadView at
                    // once, in addition to the entries the page listener relays later.
                    if (adListener != null) {
                        adListener.onPageEnter(new FnContentAllianceData.ContentItem(), adBean);
                    }
                } catch (NoSuchMethodException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (ClassNotFoundException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (IllegalAccessException | InvocationTargetException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (InstantiationException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "class init error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                }
            } else {
                // Code 105 marks a call to exec without a load manager, either before init or
                // after a failed init.
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public KsContentPageLoader init() {
        // The lookup runs only while loadManager is null: after a successful init, later calls
        // skip both the lookup and event "1".
        if (loadManager == null) {
            try {
                // Event "1" is stamped before the lookup, so it is recorded even when the lookup
                // then fails.
                adBean.setEvent("1", System.currentTimeMillis());
                // getLoadManager is looked up as a static method on sdkPackage plus ".api.KsAdSDK"
                // and invoked with a null receiver; if this fails, loadManager stays null and a
                // later init tries again.
                Method getLoadManager = getStaticMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager");
                loadManager = (KsLoadManager) getLoadManager.invoke(null);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }

        }
        return this;
    }

    /**
     * Attaches page and video listeners to the current contentPage; each callback converts the SDK
     * item with convertItem, stores it in contentData and forwards it with adBean, but only when
     * adListener is set.
     */
    private void bindListeners() {

        if (contentPage != null) {
            //内容页面状态监听
            contentPage.setPageListener(new KsContentPage.PageListener() {
                @Override
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "页面Enter:" + contentItem);
                    // Each page entry runs the strategyModel task check with channel number, slot
                    // id, app id and ad id, whether or not a listener is set.
                    getTaskChecker(KsContentPageLoader.this).isTaskYes(getAdBean(KsContentPageLoader.this).getChannelNumber(), getSlotId(KsContentPageLoader.this), getAdBean(KsContentPageLoader.this).getThirdAppId(), getAdBean(KsContentPageLoader.this).getThirdAdsId());
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onPageEnter(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                    // Event "22" is stamped on every page entry, independent of the listener.
                    getAdBean(KsContentPageLoader.this).setEvent("22", System.currentTimeMillis());
                }

                @Override
                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                    // Leave, pause and resume only relay the converted item; they stamp no event
                    // and run no check.
                    LogUtils.debug("ContentPage", "页面Leave: " + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onPageLeave(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }

                @Override
                public void onPagePause(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "页面Pause" + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onPagePause(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }

                @Override
                public void onPageResume(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "页面Resume:" + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onPageResume(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }
            });

            //内容视频的状态监听器。
            contentPage.setVideoListener(new KsContentPage.VideoListener() {
                @Override
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "视频PlayCompleted: " + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onVideoPlayCompleted(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }

                // The two int arguments from the SDK are not passed on; the listener receives only
                // the converted item and adBean.
                @Override
                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int taskName1, int taskName2) {
                    LogUtils.debug("ContentPage", "视频PlayError: " + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onVideoPlayError(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }

                @Override
                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "视频PlayPaused: " + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onVideoPlayPaused(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }

                @Override
                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "视频PlayResume: " + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onVideoPlayResume(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                }

                @Override
                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    LogUtils.debug("ContentPage", "视频PlayStart: " + contentItem);
                    if (getAdListener(KsContentPageLoader.this) != null) {
                        FnContentAllianceData.ContentItem contentItemC = toContentItem(KsContentPageLoader.this, contentItem);
                        getContentData(KsContentPageLoader.this).setContentItem(contentItemC);
                        getAdListener(KsContentPageLoader.this).onVideoPlayStart(contentItemC, getAdBean(KsContentPageLoader.this));
                    }
                    // Video start is the only video callback that stamps an event, "2", and it
                    // does so even without a listener.
                    getAdBean(KsContentPageLoader.this).setEvent("2", System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * Does nothing; the content view reaches the host only through onLoadView during exec.
     */
    @Override
    public KsContentPageLoader show() {
        return this;
    }

    /**
     * Copies id, materialType, position and videoDuration from the SDK item's public fields into a
     * new ContentItem, so each event gets its own object.
     */
    private FnContentAllianceData.ContentItem convertItem(KsContentPage.ContentItem ksContentItem) {
        FnContentAllianceData.ContentItem contentItem = new FnContentAllianceData.ContentItem();
        contentItem.setId(ksContentItem.id);
        contentItem.setMaterialType(ksContentItem.materialType);
        contentItem.setPosition(ksContentItem.position);
        contentItem.setVideoDuration(ksContentItem.videoDuration);
        return contentItem;
    }

    /**
     * Argument mapping: ksContentPageLoader becomes tag, tag2 becomes placementId and taskName1
     * becomes sdkPackage; no SDK work happens until init and exec are called.
     */
    public KsContentPageLoader(Activity activity, String ksContentPageLoader, String tag2, String taskName1, ViewGroup container, String slotId, AdBean adBean, ContentAllianceListener adListener) {
        this.tag = ksContentPageLoader;
        this.placementId = tag2;
        this.sdkPackage = taskName1;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adListener = adListener;
    }
}
