/*
 * Renders one splash advertisement: it requests ad data, loads the image or prepares the video,
 * builds the splash layout when shown, and runs a one-second skip countdown on the main thread. A
 * successful request ends in loadMaterial, which reports "loaded" through notifyLoadAd either when
 * the image bitmap arrives or when the ExoPlayer first reaches STATE_READY. Only after show does
 * showAd inflate the view, pick the image or video path from the template id and the material, and
 * start the countdown. Two main-looper handlers share state with the views and the player:
 * countDownHandler ticks the skip text and releases the player at zero, while frameCaptureHandler
 * blurs a captured video frame into the background. Layout size, position and start time are
 * written into static SAAllianceAdParams fields, which the click handler later reads.
 */
package com.bravavik.android.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.utils.BlurBitmapUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bravavik.android.style.AdStyleUtil;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.rewardvideo.ExoPlayerBuilder;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Construction starts the request at once, so callers get load results through the base class
 * listeners before they call show.
 */
public class SplashAdRenderer extends BaseSplashAd {
    private ImageView contentImage = null;
    private TextView countDownText = null;
    private ImageView audioSwitch = null;
    private ImageView logoImage = null;

    public SAAllianceAdData adData = null;
    private SplashAdImpl adListener = null;

    private Bitmap coverBitmap = null;

    private boolean audioOn = false;
    /**
     * The countdown value shown on the skip text; starting from 5, six ticks display 5, 4, 3, 2, 1
     * and 0, about one second apart.
     */
    private volatile AtomicInteger countDown = new AtomicInteger(5);
    private String price = "";

    /**
     * Set in showAd only when the template id is none of "1" to "4". In that case they, rather
     * than the id, choose the image or video path.
     */
    public boolean hasVideoMaterial = false;
    public boolean hasImageMaterial = false;

    public com.google.android.exoplayer2.SimpleExoPlayer player = null;
    public PlayerView playerView;
    public Player.EventListener eventListener;

    public ImageView videoBackground = null;

    private String videoUrl = "";

    /**
     * The handler is bound to the main looper, so the text update and the player release run on
     * the UI thread.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper()==null){
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (countDownText != null){
                // The string resource is resolved through the weak activity reference on every
                // tick.
                countDownText.setText(countDown.get()+" "+ mWeakActivity.get().getResources().getString(R.string.nm_skip_tip));
            }
            // When a tick sees 0, onAdTimeOver fires and no further tick is scheduled. The player
            // is released whether or not an interaction listener is present.
            if (countDown.get() <= 0){
                if (adListener != null && adListener.getAdInteractionListener() != null){
                    adListener.getAdInteractionListener().onAdTimeOver();
                }
                if (player != null){
                    player.release();
                    player =null;
                }
                frameCaptureHandler.removeCallbacksAndMessages(null);
            }else {
                countDown.decrementAndGet();
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Guards the one-time setup in playVideo, because STATE_READY can be reported again, for
     * example after buffering.
     */
    public boolean playbackStarted = false;
    // 截取视频画面，模糊后作为视频背景
    private Handler frameCaptureHandler = new Handler(Looper.getMainLooper()) {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Log.e("ADallianceLog","mCountDownHandler");
            // Once a frame has been blurred into the background, any message still queued is
            // ignored.
            if (frameCaptured){
                return;
            }
            super.handleMessage(msg);
            // The cast assumes the player view renders through a TextureView. getBitmap returns
            // null until a frame is available, so the handler polls every 100 ms until one
            // arrives. It then blurs it with radius 25 and skips the image update if the activity
            // is already destroyed.
            TextureView textureView = ((TextureView) playerView.getVideoSurfaceView());
            Bitmap bitmap = textureView.getBitmap();
            if (bitmap != null) {
                frameCaptured = true;
                if (!AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                    videoBackground.setImageBitmap(BlurBitmapUtil.blurBitmap(
                            mWeakActivity.get(),
                            bitmap,
                            25,
                            false));
                }
                frameCaptureHandler.removeCallbacksAndMessages(null);
            } else {
                frameCaptureHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };
    /**
     * Set by the first successful frame capture and never reset in this class.
     */
    public boolean frameCaptured = false;

    /**
     * The renderer registers itself on the shared AdContext before loading, so other tracking code
     * can reach it while the request is still in flight.
     */
    public SplashAdRenderer(int localAdType, WeakReference<Activity> mWeakActivity,
                            ViewGroup adContainer, int renderType, SAAllianceAdParams params,
                            SASplashAdLoadListener adListener, AdContext adContext){
        super(localAdType, mWeakActivity, "", "", adContainer, renderType, params, adListener, null, adContext);
        adContext.splashRenderer = this;
        loadAd(params);
    }

    /**
     * 根据tempId生成开屏广告布局，tempId为空时返回null
     */
    private View createSplashView(String tempId, int resType) {
        // An empty or null template id yields no view, and showAd then reports a show error.
        // Inflating also rebinds every view field, so later code uses the views of the most recent
        // call.
        if (TextUtils.isEmpty(tempId)){
            return null;
        }
        View view = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_splash, null, false);
        contentImage = view.findViewById(R.id.iv_nm_splash_content);
        countDownText = view.findViewById(R.id.tv_nm_splash_count_down);
        logoImage = view.findViewById(R.id.iv_nm_logo);
        audioSwitch = view.findViewById(R.id.iv_nm_splash_audio_switch);
        playerView = view.findViewById(R.id.videoview);
        videoBackground = view.findViewById(R.id.iv_nm_img_video_back);

        // The logo badge follows resType. A type that is neither text nor logo keeps the layout's
        // default image.
        if (AdStyleUtil.isTextAdType(resType)){
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        }else if (AdStyleUtil.isLogoAdType(resType)){
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return view;
    }





    /**
     * 根据params加载广告
     */
    private void loadAd(SAAllianceAdParams params){
        // Failure, null data and an empty list all end in onAdError. A null list instead passes
        // the engine's own message to notifyEngineError.
        LogX.i(this, "LocalAdType:"+localAdType+" appId:"+ DeviceUtil.getSSPAppId()+" posId: "+params.getPosId());
        new AdRequest(params,localAdType,0, new HttpCallback() {
            @Override
            public void onFailed(int code, String message) {
                LogX.e(SplashAdRenderer.this, "没填充或广告加载失败: code:"+code+" message:"+message);
                notifyRenderError(message);
            }

            @Override
            public void onSuccess(Object msg) {
                handleEngineData((SAAllianceEngineData) msg);
            }

            /**
             * 根据http返回结果加载广告
             */
            private void handleEngineData(SAAllianceEngineData data){
               // Any exception while handling the response, including a ClassCastException from
               // the cast in onSuccess, is turned into a load error.
               try {
                   if (data == null){
                       LogX.e(SplashAdRenderer.this,"data:");
                       notifyNoFill("无填充");
                   }else {
                       List<SAAllianceAdData> dataList = data.getData();
                       if (dataList != null){
                           if (dataList.size() > 0 && !data.getData().isEmpty() && data.getData() != null) {
                               // Each entry replaces adData and adListener and starts its own
                               // material load, so the fields hold the last entry. Every load that
                               // succeeds calls notifyLoadAd.
                               for (SAAllianceAdData adData : dataList) {
                                   SplashAdRenderer.this.adData = adData;
                                   adListener = new SplashAdImpl();
                                   loadMaterial(SplashAdRenderer.this.adData);
                               }
                           } else {
                               LogX.e(SplashAdRenderer.this,"data is null:");
                               notifyNoFill("无填充");
                           }
                       }else {
                           String message = data.getMessage();
                           notifyEngineError(message);
                       }
                   }
               }catch (Exception e){
                   LogX.e(SplashAdRenderer.this,"e:"+e);
                   notifyLoadError("无填充");
               }

            }
        }).send();
    }





    /**
     * A non-null video URL selects the video path even when an image is also present. The image
     * path keeps the bitmap for showAd and reports failures with render result 2.
     */
    private void loadMaterial(SAAllianceAdData adData){
        Material material = adData.getMaterial();
        if (material.getVideourl() != null){
            videoUrl = material.getVideourl();
            startPlayback();
        }else {
            ImageLoader.getInstance().displayImage(material.getAdm(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(String key, final Bitmap value) {
                   coverBitmap = value;
                   // The price is copied only when the material is ready, so getPrice returns an
                   // empty string until then.
                   price = adData.getPrice();
                   notifyLoadAd(adListener);
                }

                @Override
                public void onFailed(String key, Exception e) {
                    notifyImageLoadError("素材加载失败");
                    reportRenderResult(2,"");
                }
            });
        }
    }


    /**
     * Any earlier player is released before a new one is built, so only one player holds decoder
     * resources. Playback does not start here, because playWhenReady is set only in playVideo.
     */
    private void preparePlayer(String videoUrl) {
        final ExoPlayerBuilder builder = new ExoPlayerBuilder();
        builder.setBuilderContext(mWeakActivity.get());
        builder.setVideoUrl(videoUrl);
        if (player != null) {
            player.release();
        }
        player = builder.create();
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        eventListener = new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Source, renderer and unexpected errors map to different callbacks. Error types
                // other than these three trigger no callback but are still reported as render
                // result 2.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        notifyMaterialError("素材加载失败");
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        notifyShowFailure("Show failure");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        notifyVideoError("素材加载失败");
                        break;
                }
                reportRenderResult(2,"");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                // Reaching READY while prepared counts as a successful load. playVideo later
                // removes this listener, so later READY states do not report the load again.
                if (playbackState == Player.STATE_READY) {
                    price = adData.getPrice();
                    notifyLoadAd(adListener);
                }
            }
        };
        player.addListener(eventListener);

    }

    /**
     * Builds the player for the stored videoUrl; loadMaterial must set that URL before this is
     * called.
     */
    public void startPlayback() {
        preparePlayer(videoUrl);
    }

    public void pauseVideo() {
        if (player != null){
            player.setPlayWhenReady(false);
        }
    }

    public void resumeVideo() {
        if (player != null){
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void show(ViewGroup container) {
        super.show(container);
        showAd(container);
    }

    /**
     * Runs after show. adData must already be set by a successful load, otherwise a show error is
     * raised. Listeners are attached before the path choice, so both paths get touch, impression
     * and click handling.
     */
    private void showAd(final ViewGroup container){
        if (adData == null || container == null){
            onAdShowError("Show failure");
            return;
        }
        int resType = adData.getRestype();
        final Material material = adData.getMaterial();
        String tempId = material.getTempid();
        final View view = createSplashView(tempId,resType);
        if (view == null){
            onAdShowError("Show failure");
            return;
        }
        // The gesture detector only observes touches. onTouch returns false, so the click listener
        // below still receives the event.
        final GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // The impression callback, the PA monitor and the event report fire each time the view is
        // attached to a window, not once per ad.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adListener != null && adListener.getAdInteractionListener() != null) {
                    adListener.getAdInteractionListener().onAdShow();
                }
                //添加PA监测
                reportPAMonitor("", "", adData);
                AdReporter.getInstance().reportEvent(7,1,
                        0,String.valueOf(System.currentTimeMillis()),adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking mutes a playing video before the interaction listener and dealAdClick
                // run.
                if (player != null){
                    player.setVolume(0);
                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                    audioOn = false;
                }
                if (adListener != null && adListener.getAdInteractionListener() != null) {
                    adListener.getAdInteractionListener().onAdClick();
                }
                long timeStamp = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = timeStamp + "";
                // Seconds since the layout was shown, truncated. For example, a start time of
                // 10000 ms and a click at 13500 ms gives (13500 - 10000) / 1000 = 3.
                int diffValue = (int) ((timeStamp - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000);
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = diffValue + "";
               dealAdClick(material,adData);

            }
        });




        // Template ids "1" to "4" fix the layout directly, and the material flags stay false. For
        // any other id, the presence of a video URL picks the video layout.
        if ("1".equalsIgnoreCase(tempId) || "2".equalsIgnoreCase(tempId) || "3".equalsIgnoreCase(tempId)
                || "4".equalsIgnoreCase(tempId)){

        }else {
            if (material.getVideourl() != null){
                hasVideoMaterial = true;
            }else{
                hasImageMaterial = true;
            }
        }


        // Ids "1" and "2" or image material take the image path: the bitmap is set, the view
        // replaces the container's children, and the countdown starts at once. Ids "3" and "4" or
        // video material wait for the player in playVideo instead.
        if ("1".equalsIgnoreCase(tempId) || "2".equalsIgnoreCase(tempId)
                || hasImageMaterial){
            contentImage.setImageBitmap(coverBitmap);
            if (container != null){
                container.removeAllViews();
                container.addView(view);

                // The location is read right after addView, before a layout pass, so it can still
                // be zero. Width and height come from the bitmap's intrinsic size, not from the
                // view.
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int locX = location[0];
                int locY = location[1];
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentImage.getDrawable().getIntrinsicWidth()+"";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentImage.getDrawable().getIntrinsicHeight()+"";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = locX+"";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = locY+"";
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);
            }
            updateViewVisibility(tempId);
            // sendEmptyMessageAtTime takes an absolute uptime, and 1000 ms of uptime has already
            // passed, so the first tick is handled as soon as the main queue reaches it.
            countDownHandler.sendEmptyMessageAtTime(0, 1000);
        }else {
            if ("3".equalsIgnoreCase(tempId) || "4".equalsIgnoreCase(tempId)
                    || hasVideoMaterial){
                playVideo(view, tempId, container);
            }
        }

        // Skipping cancels both handlers, so neither onAdTimeOver nor a late frame capture
        // follows. The skip callback and skip event report are sent next.
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击跳过按钮
                countDownHandler.removeCallbacksAndMessages(null);
                frameCaptureHandler.removeCallbacksAndMessages(null);
                if (adListener != null && adListener.getAdInteractionListener() != null) {
                    adListener.getAdInteractionListener().onAdSkip();
                }
                if (player != null){
                    // The player is released but the field is kept, unlike the timeout path, which
                    // also sets it to null.
                    player.release();
                }
                AdReporter.getInstance().reportEvent(8,1,
                        1,String.valueOf(System.currentTimeMillis()),adData);
            }
        });

    }





    /**
     * Uses the same id and flag order as showAd, so the visible widgets match the chosen path. The
     * skip text and logo are shown in both cases. Any exception from a missing view is only
     * printed.
     */
    private void updateViewVisibility(String tempId){
        try {
            if ("1".equalsIgnoreCase(tempId) || "2".equalsIgnoreCase(tempId)
                    || hasImageMaterial){
                audioSwitch.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
            }else {
                if ("3".equalsIgnoreCase(tempId) || "4".equalsIgnoreCase(tempId)
                        || hasVideoMaterial){
                    contentImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    audioSwitch.setVisibility(View.VISIBLE);
                }
            }

            countDownText.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These report helpers all forward to the same base method. Failure paths pass 2 and the first
     * ready playback passes 1.
     */
    private void reportRenderResult(int resultCode,String videoPlayResult) {
        reportAdRenderResultConsoleMessage(resultCode,videoPlayResult);
    }

    private void reportRenderResultFromCallback(int resultCode,String videoPlayResult) {
        reportAdRenderResultConsoleMessage(resultCode,videoPlayResult);
    }


    /**
     * Routes the load result to the base class with the listener created for the current ad data.
     */
    private void notifyLoadAd(SplashAdImpl adListener){
        onLoadAd(adListener);
    }

    /**
     * Load-stage problems go to onAdError. Show-stage problems go to onAdShowError through
     * notifyShowFailure and notifyShowError.
     */
    private void notifyNoFill(String msg){
        onAdError(msg);
    }

    private void notifyLoadError(String msg){
        onAdError(msg);
    }

    private void notifyMaterialError(String msg){
        onAdError(msg);
    }

    private void notifyVideoError(String msg){
        onAdError(msg);
    }

    private void notifyShowFailure(String msg){
        onAdShowError(msg);
    }

    private void notifyImageLoadError(String msg){
        onAdError(msg);
    }

    private void notifyEngineError(String msg){
        onAdError(msg);
    }


    private void notifyRenderError(String msg){
        onAdError(msg);
    }

    private void notifyShowError(String message) {
        onAdShowError(message);
    }

    /**
     * 开始计时并会播放广告
     */
    public void playVideo(final View view, final String tempId, final ViewGroup container) {
        // Replaces the load listener with one that performs the display. The player must already
        // exist from startPlayback, and setting playWhenReady starts buffering toward READY.
        player.removeListener(eventListener);
        Player.EventListener playListener =  new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                notifyShowError("Show failure");
                reportRenderResultFromCallback(2,"");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                // On every READY state the player is attached to the view and the view again
                // replaces the container's children. Only the block guarded by playbackStarted
                // runs once.
                if (playbackState == Player.STATE_READY) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    playerView.setShutterBackgroundColor(0);
                    playerView.setPlayer(player);
                    if (videoBackground != null) {
                        videoBackground.setVisibility(View.VISIBLE);
                        // The first capture attempt is delayed 250 ms to give the TextureView time
                        // to render a frame. After that, frameCaptureHandler retries by itself.
                        frameCaptureHandler.sendEmptyMessageDelayed(0, 250);
                    }
                    updateVisibilityFromPlayer(tempId);
                    if (container != null){
                        container.removeAllViews();
                        container.addView(view);
                    }


                    // Unlike the image path, width and height here are the laid-out view size,
                    // which stays 0 until the view has been measured.
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int locX = location[0];
                    int locY = location[1];
                    SAAllianceAdParams.__LEMON__WIDTH__VALUE = view.getWidth()+"";
                    SAAllianceAdParams.__LEMON__HEIGHT__VALUE = view.getHeight()+"";
                    SAAllianceAdParams.__LEMON__AD__X__VALUE = locX+"";
                    SAAllianceAdParams.__LEMON__AD__Y__VALUE = locY+"";
                    SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                    Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);

                    // The countdown, the initial volume, the audio toggle and the success report
                    // happen only on the first READY state.
                    if (!playbackStarted){
                        playbackStarted = true;
                        countDownHandler.sendEmptyMessageAtTime(0, 1000);
                        // The mute setting from the request params decides the initial volume.
                        // audioOn mirrors it so the toggle flips from the right state.
                        if (!mParams.getMute()){
                            audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                            audioOn = true;
                            player.setVolume(1);
                        }else {
                            player.setVolume(0);
                            audioOn = false;
                        }
                        // The toggle switches volume between 0 and 1 and swaps the icon, keeping
                        // audioOn equal to the audible state.
                        audioSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (audioOn){
                                    player.setVolume(0);
                                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                                    audioOn = false;
                                }else {
                                    player.setVolume(1);
                                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                                    audioOn = true;
                                }
                            }
                        });
                        // Playback reaching READY on screen is reported as render result 1.
                        reportRenderResultFromPlay(1,"");

                    }
                }
            }
        };
        player.addListener(playListener);
        player.setPlayWhenReady(true);
    }

    /**
     * 显示跳过按钮
     */
    private void updateVisibilityFromPlayer(String tempId) {
        // Reuses the shared visibility rules. On the video path this hides the image and shows the
        // player, the audio switch and the skip text.
        updateViewVisibility(tempId);
    }

    private void reportRenderResultFromPlay(int resultCode, String message) {
        reportAdRenderResultConsoleMessage(resultCode,message);
    }

    /**
     * Holds the price of the most recently loaded material, or an empty string before any material
     * has loaded.
     */
    public String getPrice() {
        return price;
    }
}
