/*
 * Requests one template native feed ad from the ad server when constructed, then builds its view
 * and handles rendering, muted video playback, exposure and click reporting. The constructor
 * starts an AdRequest. On success, its callback keeps the first returned ad in mAdData, stores
 * that ad's price, and passes a new NMNativeFeedAdView to onLoadAd. Every failure goes to
 * onAdError. loadFeedAd inflates the binder's layout and shows either an image or a SurfaceView
 * video, with listeners on attach/detach, surface life and clicks. Size, position, show time and
 * click time go into static SAAllianceAdParams fields, so the last writer wins across instances.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;
import com.bravavik.android.style.AdStyleUtil;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.tracking.AdContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 模板信息流加载数据实现类
 */
public class NMNativeFeedAdImpl extends BaseNativeFeedAdImpl {
    // 信息流广告加载异常code ：200002  200003   200004
    private NMNativeFeedAdView mNativeFeedAdView = null;
    /**
     * Created lazily by initPlayer and set back to null by releasePlayer, so a null value means
     * the next playVideo or surfaceCreated must build a fresh player.
     */
    private MediaPlayer mPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * These two flags coordinate the surface and the player. setDisplay is called only once the
     * surface exists, and start is called only after onPrepared; otherwise the later callback does
     * the missing step.
     */
    private AtomicBoolean mSurfaceCreated = new AtomicBoolean(false);  // surface是否已经创建
    private AtomicBoolean mPlayerPrepared = new AtomicBoolean(false); // player是否刚创建同时初始化完成
    /**
     * View references found in the inflated layout; any may stay null when the binder's id is
     * absent from that layout, so most uses are null-checked.
     */
    private ImageView mNMAdContentIv = null;
    private SurfaceView mNMAdVideoSv = null;
    private ImageView mNMAdLogoIv = null;
    private TextView mNMAdDescTv = null;
    private TextView mNMAdNameTv = null;
    private Button mNMAdButton = null;

    /**
     * Resource ids copied from the view binder in loadFeedAd; they must be set before
     * getExpressFeedView or getVideoAdView inflate and search the layout.
     */
    private int getVideoId = 0;
    private int getImageId = 0;
    private int getNameId = 0;
    private int getLogoId = 0;
    private int getDescId = 0;
    private int getLayoutId = 0;
    private int getButtonId = 0;
    /**
     * Root of the built ad view, replaced by the inflated layout in loadFeedAd and passed to
     * onRenderSuccess.
     */
    private ViewGroup getViewGroup = null;


    /**
     * First ad of the last successful response; stays null until then, so code reading its
     * material must run after loading succeeds.
     */
    public SAAllianceAdData mAdData = null;
    /**
     * Empty string until a response arrives, so getNativeFeedECPM returns "" before loading.
     */
    private String nativeFeedPrice = "";
    /**
     * Self reference used inside anonymous callbacks, where a plain this would mean the callback
     * object.
     */
    private NMNativeFeedAdImpl mNMNativeFeedAdImpl = null;

    /**
     * Passes empty strings and nulls for the base class's other arguments and registers this
     * instance on the tracking context before the request is sent.
     */
    public NMNativeFeedAdImpl(int localAdType, WeakReference<Activity> weakRefActivity, SAAllianceAdParams allianceAdParams, SANativeFeedAdLoadListener listener, AdContext oemContext) {
        super(localAdType, weakRefActivity, "", null, "", allianceAdParams, listener, null, oemContext);
        oemContext.adImpl = this;
        this.mNMNativeFeedAdImpl = this;
        // The request starts immediately, so results reach the listener through onLoadAd or
        // onAdError without any further call.
        loadNMSplashAdRequest(allianceAdParams);

    }

    /**
     * 获取原生视图
     *
     * @return View
     */
    private View getExpressFeedView(Material material,int muban, String videoUrl) {
        // Both branches inflate the same binder layout; the video branch also captures the
        // SurfaceView, which is what later switches loadFeedAd into its video path.
        View itemView;
        if (TextUtils.isEmpty(videoUrl)) {
            itemView = LayoutInflater.from(mWeakActivity.get()).inflate(getLayoutId, null, false);
        } else {
            itemView = getVideoAdView();
        }
        // findViewById returns null for ids not in the layout, which is why name and description
        // are checked before use.
        mNMAdContentIv = (ImageView) itemView.findViewById(getImageId);
        mNMAdNameTv = (TextView) itemView.findViewById(getNameId);
        mNMAdLogoIv = (ImageView) itemView.findViewById(getLogoId);
        mNMAdDescTv = (TextView) itemView.findViewById(getDescId);
        mNMAdButton=(Button) itemView.findViewById(getButtonId);

        if (mNMAdNameTv != null) {
            mNMAdNameTv.setText(material.getApkname());
        }

        if (mNMAdDescTv != null) {
            mNMAdDescTv.setText(material.getDesc());
        }

        // 文字广告
        if (AdStyleUtil.isTextAd(muban)) {
            // muban here receives the ad's restype from loadFeedAd, and the logo picture depends
            // on which AdStyleUtil category that value falls into.
            mNMAdLogoIv.setImageResource(R.drawable.nmadssp_text_ad);

            // LOGO 广告
        } else if (AdStyleUtil.isLogoAd(muban)) {
            mNMAdLogoIv.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        return itemView;
    }

    private View getVideoAdView() {
        // Keeping mNMAdVideoSv as a field lets the surface callbacks, playVideo and the detach
        // listener show or hide the same view.
        View itemView = LayoutInflater.from(mWeakActivity.get()).inflate(getLayoutId, null, false);
        if (itemView == null) {
            return null;
        }
        mNMAdVideoSv = (SurfaceView) itemView.findViewById(getVideoId);
        return itemView;
    }

    /**
     * 初始化播放器
     */
    private void initPlayer(String videoUrl) {
        // With no URL there is nothing to play; the 200003 failure is reported only when the ad
        // was classified as a playing video (mode 40).
        if (TextUtils.isEmpty(videoUrl)) {
            if (mNativeFeedAdView != null) {
                if (mNativeFeedAdView.getAdMode() == 40
                        && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                    mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderFail(200003, "模板信息流视频链接为空");
                }
            }
            return;
        }
        // Reusing an existing player needs reset so it returns to the idle state, where
        // setDataSource is allowed again.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
            // Cleared before the new source so that playVideo will not start a player that has not
            // yet finished preparing.
            mPlayerPrepared.set(false);
            // If the surface does not exist yet, surfaceCreated attaches it later through
            // setDisplay.
            if (mSurfaceCreated.get()) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            // Volume 0 on both channels keeps the feed video silent; playVideo sets it again
            // before every start.
            mPlayer.setVolume(0.0f, 0.0f);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(videoUrl);
            // Preparation runs in the background; playback begins from onPrepared rather than
            // here, and any exception above becomes render failure 200004 for mode 40.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mNativeFeedAdView != null) {
                if (mNativeFeedAdView.getAdMode() == 40
                        && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                    mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderFail(200004, "模板信息流视频初始化失败");
                }
            }
        }

        // Listeners are attached even after a failed setup, so a later prepared or error event is
        // still handled.
        if (mPlayer != null) {
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Marking prepared first lets the playVideo call below take its start branch
                    // instead of creating another player.
                    mPlayerPrepared.set(true);
                    playVideo(videoUrl);
                    reportAdRenderResultConsoleMessage(1, "");
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to its completion listener, which
                    // does nothing here; the render is reported as failed (2).
                    mPlayerPrepared.set(false);
                    reportAdRenderResultConsoleMessage(2, "");
                    return false;
                }
            });
        }
    }

    /**
     * 加载原生信息流广告
     */
    private void loadFeedAd(SAAllianceAdParams allianceAdParams) {
        // This replaces any view created by the request callback, and the layout ids come from the
        // binder of this new view.
        mNativeFeedAdView = new NMNativeFeedAdView();
        LMViewBinder mlmViewBinder = mNativeFeedAdView.getMlmViewBinder();
        // A missing binder means there is no layout to inflate, so it is reported as no fill.
        if (mlmViewBinder == null) {
            onAdError("无填充");
            return;
        }
        getLayoutId = mlmViewBinder.layoutId;
        getVideoId = mlmViewBinder.mainVideoId;
        getImageId = mlmViewBinder.mainImageId;
        getNameId = mlmViewBinder.downloadApkNameId;
        getLogoId = mlmViewBinder.logoId;
        getDescId = mlmViewBinder.AdDescId;
        getButtonId=mlmViewBinder.buttonId;
        getViewGroup = mNativeFeedAdView.getViewGroup();
        // restype decides the logo picture in getExpressFeedView, while tempid (muban) decides the
        // display mode below.
        int restype=mAdData.getRestype();
        Material material= mAdData.getMaterial();
        final String muban=material.getTempid();

        List<String> imgurl = material.getImgurl();
        final String videoUrl = material.getVideourl();
        // An ad needs at least one image or a video. This check means that whenever videoUrl is
        // empty, imgurl has at least one entry, which the image branch below relies on.
        if (imgurl == null || imgurl.isEmpty()) {
            if (videoUrl == null || videoUrl.length() == 0) {
                onAdError("无填充");
                return;
            }
        }
        // The inflated layout replaces the binder's view group as the root that all listeners
        // below are set on.
        getViewGroup = (ViewGroup) getExpressFeedView( material,restype, videoUrl);
        final GestureDetector myGestureDetector = new GestureDetector(mWeakActivity.get(), new myGestureListener());
        getViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myGestureDetector.onTouchEvent(event);
                // Returning false leaves the touch unconsumed, so the click listeners set below
                // still receive it after the gesture detector sees it.
                return false;
            }
        });

        // 广告展示类型 10 图文类型，20 视频封面，40 播放视频
        int adMode;
        // Templates "8"/"9" show image and text (mode 10); "6"/"7" show a video cover (20) without
        // a video URL or play it (40) with one; for example tempid "7" with a URL gives 40, and
        // any other tempid gives -1.
        if ("8".equalsIgnoreCase(muban) || "9".equalsIgnoreCase(muban)) {
            adMode = 10;
        } else if ("6".equalsIgnoreCase(muban) || "7".equalsIgnoreCase(muban)) {

            adMode = TextUtils.isEmpty(videoUrl) ? 20 : 40;
        } else {
            adMode = -1;
        }
        mNativeFeedAdView.setAdMode(adMode);
        int ldptype = material.getLdptype();
        int interactionType;
        // Landing type 0 maps to interaction type 3 and 1 maps to 4; any other value gives -1.
        if (ldptype == 0){
            interactionType = 3;
        }else if (ldptype == 1){
            interactionType = 4;

        }else {
            interactionType = -1;
        }
        mNativeFeedAdView.setAdInteractionType(interactionType);
        getViewGroup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attaching starts playback only for mode 40, then reports the show to the
                // listener and the monitor each time the view enters a window.
                if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() == 40) {
                    playVideo(videoUrl);
                }
                /** 开始展示广告 */
                if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                    mNativeFeedAdView.getNativeFeedAdInteractionListener().onAdShow();
                }
                reportPAMonitor("", "", mAdData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching always frees the player, so re-attaching prepares the video again
                // through initPlayer.
                releasePlayer(videoUrl);
                if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() == 40) {
                    mNMAdVideoSv.setVisibility(View.GONE);
                }
            }

        });

            // 如果是图片素材  用这里
        if (mNMAdContentIv != null && TextUtils.isEmpty(videoUrl)) {
            // Only used when there is no video; the no-fill check above guarantees imgurl.get(0)
            // exists here.
            ImageLoader.getInstance().displayImage(imgurl.get(0), new ImageLoader.ImageLoadListener() {
                @Override
                public void onFailed(String imageUrl, Exception reason) {
                    // Image failures are reported as 200002 only outside mode 40, since in that
                    // mode the video is the content.
                    if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() != 40) {
                        if (mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                            mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderFail(200002, "模板信息流图片素材加载失败");
                        }
                    }
                    if (mNativeFeedAdView.getAdMode() != 40) {
                        reportAdRenderResultConsoleMessage(2, "");
                    }
                }

                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    Log.i("ADallianceLog","图片素材渲染 ");
                    // The bitmap is set before the size is read, so the intrinsic width and height
                    // below come from this image.
                    mNMAdContentIv.setImageBitmap(bitmap);
                    if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                        // 这里可以显示广告
                        mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderSuccess(getViewGroup);
                    }
                    if (mNativeFeedAdView.getAdMode() != 40) {
                        reportAdRenderResultConsoleMessage(1, "");
                    }
                    //广告的x为location[0];y的为location[1];(作用在Activity中)
                    int[] location = new int[2];
                    // Coordinates are relative to the window, and the start timestamp recorded
                    // here is what clicks later measure elapsed seconds from.
                    getViewGroup.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    SAAllianceAdParams.__LEMON__WIDTH__VALUE = ""+ mNMAdContentIv.getDrawable().getIntrinsicWidth();
                    SAAllianceAdParams.__LEMON__HEIGHT__VALUE = ""+ mNMAdContentIv.getDrawable().getIntrinsicHeight();
                    SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+ x;
                    SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+ y;
                    SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                }
            });
        }
            // 如果是视频素材
        if (mNMAdVideoSv != null) {
            // Only the video layout assigns the SurfaceView, so this branch runs only when a video
            // URL was present.
            mSurfaceHolder = mNMAdVideoSv.getHolder();
            if (mSurfaceHolder != null) {
                mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // Creates the player here if none exists yet; otherwise it only binds the
                        // new surface to the existing player.
                        mSurfaceCreated.set(true);
                        if (mPlayer != null) {
                            mPlayer.setDisplay(holder);
                        } else {
                            initPlayer(videoUrl);
                        }

                        //广告的x为location[0];y的为location[1];(作用在Activity中)
                        int[] location = new int[2];
                        getViewGroup.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];
                        // The video's size is the SurfaceView's on-screen size, unlike the image
                        // branch, which uses the bitmap's intrinsic size.
                        SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + mNMAdVideoSv.getWidth();
                        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = ""+ mNMAdVideoSv.getHeight();
                        SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+ x;
                        SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+ y;
                        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // A destroyed surface cannot be drawn to, so the player is freed and the
                        // view hidden until playVideo makes it visible again.
                        mSurfaceCreated.set(false);
                        releasePlayer(videoUrl);
                        mNMAdVideoSv.setVisibility(View.GONE);
                    }
                });
            }
            // 广告展示成功 视频回调
            if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                // 这里可以显示广告
                mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderSuccess(getViewGroup);
            }
        }



        // The whole ad root and the optional button share the same click handling: notify the
        // listener, record the click, then run dealAdClick.
        if (getViewGroup != null) {
            getViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 广告点击 */
                    if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                        mNativeFeedAdView.getNativeFeedAdInteractionListener().onAdClick();
                    }
                    long currentTime = System.currentTimeMillis();
                    SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = ""+ currentTime;
                    // Progress is whole seconds since the recorded start, e.g. start 10 000 ms and
                    // click at 13 500 ms gives 3500 / 1000 = 3.
                    SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+ (int) ((currentTime- SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000L);
                    dealAdClick(material,mAdData);
                }
            });
        }

        if (mNMAdButton!=null){
            mNMAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 广告点击 */
                    if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                        mNativeFeedAdView.getNativeFeedAdInteractionListener().onAdClick();
                    }
                    long currentTime = System.currentTimeMillis();
                    SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = ""+ currentTime;
                    SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+ (int) ((currentTime- SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000L);
                    dealAdClick(material,mAdData);
                }
            });
        }
    }


    /**
     * 请求广告
     */
    private void loadNMSplashAdRequest(SAAllianceAdParams __LEMON__Params) {
        LogX.i(this, "LocalAdType:" + mLocalAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + __LEMON__Params.getPosId());
        // The response arrives through this callback, and every failure path ends in onAdError
        // with a message.
        AdRequest adRequest = new AdRequest(__LEMON__Params, mLocalAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onFailed(int code, String e) {
                LogX.e(mNMNativeFeedAdImpl, "没填充或广告加载失败: " + "code:" + code + " message:" + e);
                onAdError(e);
            }

            @Override
            public void onSuccess(SAAllianceEngineData ENGINE_ALLIANCE_DATA) {
                try{
                    // Three separate no-fill cases: no response, no data list (the server message
                    // is forwarded), or an empty list.
                    if (ENGINE_ALLIANCE_DATA == null){
                        LogX.e(mNMNativeFeedAdImpl, "data:");
                        onAdError("无填充 data=null");
                        return;
                    }
                    List<SAAllianceAdData> data = ENGINE_ALLIANCE_DATA.getData();
                    if (data == null){
                        String message = ENGINE_ALLIANCE_DATA.getMessage();
                        onAdError(message);
                        return;
                    }
                    if (data.size()<=0||ENGINE_ALLIANCE_DATA.getData().isEmpty()||ENGINE_ALLIANCE_DATA.getData()==null){
                        LogX.e(mNMNativeFeedAdImpl,"data is null:");
                        onAdError("无填充 222");
                        return;
                    }
                    // Only the first ad is used, even when the server returns several.
                    SAAllianceAdData __LEMON__AdData = data.get(0);
                    mAdData = __LEMON__AdData;
                    nativeFeedPrice = __LEMON__AdData.getPrice();
                    // The view holds both the ad data and a back reference to this loader, so the
                    // caller can act on the ad through it.
                    mNativeFeedAdView = new NMNativeFeedAdView();
                    mNativeFeedAdView.adData = __LEMON__AdData;
                    mNativeFeedAdView.mNMNativeFeedAdImpl = mNMNativeFeedAdImpl;
                    onLoadAd(mNativeFeedAdView);
                }catch (Exception e){
                    LogX.e(mNMNativeFeedAdImpl,"e:"+e);
                    onAdError("无填充 exception e:  " +e.getMessage());
                }
            }

        });
        // Executing starts the request; results arrive later through the callback above.
        adRequest.execute();
    }

    /**
     * 播放视频
     */
    private void playVideo(String videoUrl) {
        try {
            // With no player, initPlayer prepares one and its onPrepared calls back here to start
            // it.
            if (mPlayer == null) {
                initPlayer(videoUrl);
            } else {
                // 直接开始播放
                if (mPlayerPrepared.get()) {
                    // Runs only after preparation; an unprepared player is left alone because
                    // onPrepared will start it.
                    mPlayer.setVolume(0.0f, 0.0f);
                    // Every start plays from the beginning, e.g. after the view is attached again.
                    mPlayer.seekTo(0);
                    mPlayer.start();
                    mNMAdVideoSv.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放播放对象
     */
    private void releasePlayer(String videoUrl) {
        // Clearing the flag first keeps playVideo from starting a player that is being released.
        mPlayerPrepared.set(false);
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            // Null tells playVideo and surfaceCreated to build a new player next time.
            mPlayer = null;
        }
    }

    /**
     * Returns the price string of the first loaded ad, or "" before any successful load.
     */
    public String getNativeFeedECPM() {
        return nativeFeedPrice;
    }

    /**
     * 判断App是否在前台
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) mWeakActivity.get()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Needs a live activity from the weak reference to reach the system service and the
        // package name.
        String packageName = mWeakActivity.get().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;

        // True only when a process named like this package has foreground importance; background
        // or cached processes give false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


        /**
         * Tracking for views built by the caller: attaching reports exposure, and each clickable
         * view reports clicks. mAdData must already be set, because its material is read right
         * away.
         */
        public void registerPACAViews(Context context,View selfRenderView, ArrayList<View> clickableViews, NMNativeADEventListener mNMNativeADEventListener) {
            Material material = mAdData.getMaterial();
            selfRenderView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //广告的x为location[0];y的为location[1];(作用在Activity中)
                    int[] location = new int[2];
                    // The size and position written here come from the caller's view, overwriting
                    // any values recorded by other ads since the fields are static.
                    selfRenderView.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + selfRenderView.getWidth();
                    SAAllianceAdParams.__LEMON__HEIGHT__VALUE = ""+ selfRenderView.getHeight();
                    SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+ x;
                    SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+ y;
                    SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();

                    Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                    Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                    reportPAMonitor("", "", mAdData);
                    mNMNativeADEventListener.onAdExposed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            // Null entries in the list are skipped; each remaining view gets its own listener,
            // replacing any click listener it already had.
            for (View clickView : clickableViews) {
                if (clickView != null) {
                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long currentTime = System.currentTimeMillis();
                            SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + currentTime;
                            // Elapsed seconds come from the start timestamp written when the view
                            // was attached, e.g. 4 200 ms later gives 4.
                            SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+ (int) ((currentTime- SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000L);
                            dealAdClick(material,mAdData);
                            mNMNativeADEventListener.onAdClicked();
                        }
                    });
                }
            }
        }


}
