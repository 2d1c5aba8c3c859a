/*
 * Requests one interstitial ad, loads its material and then shows it in a full-screen dialog.
 * Construction starts the request at once. A successful response fills adData and adPlatform, and
 * then either downloads a cover image or builds an ExoPlayer for the video; only after that is
 * onLoadAd signalled. show must come after that signal, because showAd reads adData and either the
 * prepared player or coverBitmap. It inflates the layout, which fills the view fields that
 * playback, the blur polling and the close button use. Load failures go to onAdError and display
 * failures to onAdShowError.
 */
package com.bravavik.android.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.utils.BlurBitmapUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bravavik.android.common.AdStyleUtil;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.rewardvideo.ExoPlayerBuilder;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialVideoAd extends BaseInterstitialAd {

    private ImageView closeButton = null;
    private ImageView contentImage = null;
    private ImageView logoImage = null;
    public PlayerView playerView;
    public FrameLayout interstitialFrame;
    private Dialog dialog = null;
    public SAAllianceAdData adData = null;
    private InterstitialPlatformAd adPlatform = null;
    private Bitmap coverBitmap = null;
    private String price = "";
    public SimpleExoPlayer player = null;

    private boolean soundEnabled = true;
    private boolean playerReady = false;
    public Player.EventListener playerListener;
    private String renderId = "1";
    public String videoUrl = "";
    private ImageView audioSwitchButton = null;
    public boolean soundOn = false;

    public ImageView videoBackImage = null;
    public ImageView videoEndImage = null;
    public boolean coverCaptured = false;
    public boolean videoEnded = false;
    private ImageView contentBackImage = null;

    // Polls until a video frame is available, then shows it blurred as the background.
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Log.e("ADallianceLog", "mCountDownHandler");
            // Once a frame has been captured, any queued or late message does nothing.
            if (coverCaptured) {
                return;
            }
            super.handleMessage(msg);
            // The cast assumes the PlayerView renders into a TextureView. getBitmap returns null
            // until a frame has been drawn, which is why this handler polls.
            TextureView videoSurfaceView = (TextureView) playerView.getVideoSurfaceView();
            Bitmap bitmap;
            if ((bitmap = videoSurfaceView.getBitmap()) != null) {
                coverCaptured = true;
                // coverCaptured is already true here, so polling stops even when the activity is
                // gone and the blur is skipped. Radius 25 is passed to the blur helper.
                if (!AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                    videoBackImage.setImageBitmap(BlurBitmapUtil.blurBitmap(mWeakActivity.get(), bitmap, 25, true));
                }
                // No frame yet, so this checks again in 100 ms. Starting from the 250 ms first
                // delay, the checks run at 250, 350, 450 ms and so on until a bitmap appears.
                getCountDownHandler().removeCallbacksAndMessages(null);
            } else
                getCountDownHandler().sendEmptyMessageDelayed(0, 100);

        }
    };

    /**
     * Registers itself on the shared AdContext and fires the network request before the
     * constructor returns. Listeners therefore have to be wired through the listener argument, not
     * after construction.
     */
    public InterstitialVideoAd(int adType, WeakReference<Activity> activity
            , SAAllianceAdParams params, SAInterstitialAdLoadListener listener, AdContext adContext) {
        super(adType, activity, "", "", params, listener, null, adContext);
        adContext.ad = this;
        requestAd(params);
    }

    /**
     * Always inflates the same portrait layout; tempId does not change which layout is used. It
     * caches the child views in fields that showAd, startVideoPlayback and the handler rely on, so
     * it must run before any of them. styleType, which is the ad's restype, only picks the label
     * image, and other styles keep the layout's default. Returns null only if inflation yields
     * nothing, which showAd turns into a show error.
     */
    private View createInterstitialView(String tempId, int styleType) {

        View adView = LayoutInflater.from(mWeakActivity.get())
                .inflate(R.layout.layout_nmssp_interstitial_portrait_720_1280
                        , null, false);
        if (adView == null)
            return null;

        closeButton = (ImageView) adView.findViewById(R.id.iv_nm_interstitial_close);
        contentImage = (ImageView) adView.findViewById(R.id.iv_nm_interstitial_content);
        logoImage = (ImageView) adView.findViewById(R.id.iv_nm_logo);
        playerView = (PlayerView) adView.findViewById(R.id.videoview);
        interstitialFrame = (FrameLayout) adView.findViewById(R.id.iv_nm_interstitial_frame);
        audioSwitchButton = (ImageView) adView.findViewById(R.id.iv_nm_splash_audio_switch);
        videoBackImage = adView.findViewById(R.id.iv_nm_img_video_back);
        videoEndImage = adView.findViewById(R.id.iv_nm_img_video_end);
        contentBackImage = adView.findViewById(R.id.iv_nm_interstitial_content_back);


        if (AdStyleUtil.isTextLabelStyle(styleType)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdStyleUtil.isLogoLabelStyle(styleType)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        return adView;
    }

    private void requestAd(final SAAllianceAdParams params) {
        LogX.i(this, "LocalAdType:" + localAdType +
                " appId:" + DeviceUtil.getSSPAppId() + " posId: " + params.getPosId());

        // Page index 0 is passed to AdRequest. The callback below decides between loading material
        // and one of the error reports.
        AdRequest adRequest = new AdRequest(params, localAdType, 0, new HttpCallback() {
            @Override
            public void onFailed(int code, String message) {
                LogX.e(InterstitialVideoAd.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                reportRequestError(message);
            }

            @Override
            public void onSuccess(Object o) {
                // This cast is outside handleEngineData's try block.
                SAAllianceEngineData engineData = (SAAllianceEngineData) o;
                handleEngineData(engineData);
            }

            // Null engine data goes to reportNoDataError. A null list goes to reportResponseError
            // with the server's message. An empty list goes to reportEmptyAdError. Any exception
            // thrown while handling, including one thrown synchronously inside loadMaterial, goes
            // to reportParseError.
            public void handleEngineData(SAAllianceEngineData engineData) {
                try {
                    if (engineData != null) {
                        List<SAAllianceAdData> adDataList = engineData.getData();

                        if (adDataList != null) {

                            if (adDataList.size() > 0 && !engineData.getData().isEmpty() && engineData.getData() != null) {
                                // Each entry overwrites adData and creates a fresh adPlatform
                                // before its material loads, so after the loop the fields hold the
                                // last entry. For video entries, each initPlayer call releases the
                                // player built for the one before.
                                for (SAAllianceAdData data : adDataList) {
                                    adData = data;
                                    adPlatform = new InterstitialPlatformAd();
                                    loadMaterial(adData);
                                }
                            } else {
                                LogX.e(InterstitialVideoAd.this, "data is null:");
                                reportEmptyAdError("无填充");
                            }
                        } else {
                            String msg = engineData.getMessage();
                            reportResponseError(msg);
                        }

                    } else {
                        LogX.e(InterstitialVideoAd.this, "data:");
                        reportNoDataError("无填充");
                    }
                } catch (Exception e) {
                    LogX.e(InterstitialVideoAd.this, "e:" + e);
                    reportParseError("无填充");
                }
            }
        });
        adRequest.start();
    }

    /**
     * Releases any existing player before the field is replaced, so repeated loads keep a single
     * player. The volume comes from mParams.getMute: unmuted gives volume 1 and soundOn true,
     * muted gives volume 0 and soundOn false. On the first load createInterstitialView has not run
     * yet, so audioSwitchButton is null and only the volume is applied.
     */
    private void initPlayer(String videoUrl) {
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder();
        playerBuilder.setBuilderContext(mWeakActivity.get());
        playerBuilder.setVideoUrl(videoUrl);
        if (player != null) {
            player.release();
        }
        player = playerBuilder.create();

        if (!mParams.getMute()) {
            if (audioSwitchButton != null) {
                audioSwitchButton.setImageResource(R.drawable.nmadssp_audio_on);
            }
            soundOn = true;
            player.setVolume(1);
        } else {
            player.setVolume(0);
            soundOn = false;
        }

        // No looping, so playback reaches STATE_ENDED once and the end-frame capture in
        // startVideoPlayback can run.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        // This listener covers only the load phase. The player reaching READY counts as the
        // material being loaded. startVideoPlayback removes it before display begins.
        playerListener = new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // The error type selects the failure reason. Types other than these three fall
                // through and get only the render result below.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        reportVideoLoadError("素材加载失败");
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        reportPlaybackShowError("Show failure");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        reportMaterialError("素材加载失败");
                        break;
                }
                // Render result 2 is reported for every player error in the load phase.
                reportRenderResultOnError(2, "");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                switch (playbackState) {
                    case Player.STATE_READY:
                        // Price is captured at READY, so getPrice stays empty until the video has
                        // buffered. Every READY report that reaches this listener before it is
                        // removed signals load success again.
                        price = adData.getPrice();

                        notifyAdLoadedOnPlay(adPlatform);

                        break;
                }
            }
        };
        player.addListener(playerListener);
    }

    /**
     * With no loaded adData or no activity, the only outcome is a show error. renderId keeps its
     * default "1" unless the server sends a non-empty value. That value controls the blurred
     * backgrounds and the full-screen window below.
     */
    private void showAd(Activity activity) {
        if (adData != null && activity != null) {
            int restype = adData.getRestype();
            Material material = adData.getMaterial();

            String tempid = material.getTempid();

            if (adData.getRenderId() != null && adData.getRenderId().length() != 0) {
                renderId = adData.getRenderId();
            }
            videoUrl = material.getVideourl();

            View adView = createInterstitialView(tempid, restype);
            if (adView == null) {
                onAdShowError("Show failure");
                return;
            }

            // A non-empty video URL selects the player path and hides the static image. Otherwise
            // the cover bitmap from loadMaterial is shown and the player and sound toggle are
            // hidden. If contentImage is missing and there is no video, the dialog still opens
            // with no content set.
            if (videoUrl != null && videoUrl.length() != 0) {
                if (contentImage != null) {
                    contentImage.setVisibility(View.GONE);
                }
                startVideoPlayback(adView);
            } else if (contentImage != null) {
                playerView.setVisibility(View.GONE);
                audioSwitchButton.setVisibility(View.GONE);
                contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // For renderId "1" the image is letterboxed with FIT_CENTER over a blurred copy of
                // itself. Other render ids stretch the image with FIT_XY and have no background.
                if (contentBackImage != null && renderId.equals("1")) {
                    contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    contentBackImage.setVisibility(View.VISIBLE);


                    if (!AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                        Bitmap contentBackBitmap = BlurBitmapUtil.blurBitmap(
                                mWeakActivity.get(),
                                coverBitmap, 25, true);
                        contentBackImage.setImageBitmap(contentBackBitmap);
                    }
                }
                contentImage.setImageBitmap(coverBitmap);
            }


            // For renderId "1" the window drops decor padding, gets a black background and is
            // sized to the full display pixels, for example 1080×2340. Other render ids keep the
            // dialog's default size.
            dialog = createDialog(activity);
            Window window = dialog.getWindow();

            if (renderId.equals("1")) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

                DisplayMetrics metrics = mWeakActivity.get().getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;

                View decorView = window.getDecorView();

                decorView.setPadding(0, 0, 0, 0);


                Drawable drawable = new ColorDrawable(Color.BLACK);
                window.setBackgroundDrawable(drawable);

                window.setLayout(screenWidth, screenHeight);
            }


            window.setContentView(adView);

            dialog.show();

            // onAdShow and the impression reports fire when the view is attached to the dialog
            // window, not when show is called, and again on any later re-attach.
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (getAdPlatform() != null && getAdPlatform().getInteractionListener() != null) {
                        getAdPlatform().getInteractionListener().onAdShow();
                    }
                    reportMonitorEvent("", "", adData);
                    AdReporter.getInstance().report(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {

                }
            });

            // The order matters. Polling stops first so the handler never touches a released
            // player's surface. The player is released and nulled so pause and play become no-ops,
            // and then the dialog is dismissed and the dismiss callbacks fire. createDialog blocks
            // back presses and outside taps, so this button is how the user leaves.
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCountDownHandler().removeCallbacksAndMessages(null);
                        if (player != null) {
                            player.release();
                            player = null;
                        }


                        if (getDialog() != null) {
                            getDialog().dismiss();
                            setDialog(null);
                        }

                        if (getAdPlatform() != null && getAdPlatform().getInteractionListener() != null) {
                            getAdPlatform().getInteractionListener().onAdDismiss();
                        }

                        AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                    }
                });
            }

            // Taps on the ad area that a child view does not consume count as a click and go to
            // the click-through handling with the current material.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdPlatform() != null && getAdPlatform().getInteractionListener() != null) {
                        getAdPlatform().getInteractionListener().onAdClick();
                    }

                    dealAdClick(material, adData);
                }
            });
        } else {
            onAdShowError("Show failure");
        }
    }

    /**
     * The empty onBackPressed swallows the back key, and outside taps are disabled, so the ad
     * cannot be dismissed except through the close button.
     */
    private Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {

            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    /**
     * The parameter shadows the field, and the image callback reads the parameter. Without a video
     * URL, the adm value is loaded as an image and success is signalled as soon as the bitmap
     * arrives. With a video, success waits until the player reports READY in initPlayer's
     * listener.
     */
    public void loadMaterial(SAAllianceAdData adData) {
        Material material = adData.getMaterial();

        if (material.getVideourl() == null || material.getVideourl().length() == 0) {
            LogX.e("ADallianceLog", material.getAdm());
            ImageLoader.getInstance().displayImage(material.getAdm(),
                    new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            coverBitmap = bitmap;
                            price = adData.getPrice();
                            notifyAdLoaded(adPlatform);
                        }

                        @Override
                        public void onFailed(String url, Exception e) {
                            reportImageLoadError("素材加载失败");
                        }
                    });
        } else {
            videoUrl = material.getVideourl();
            startPlayback();
        }
    }

    /**
     * Re-entering releases the previous player, builds a new one and overwrites the field.
     */
    public void startPlayback() {
        initPlayer(videoUrl);
    }


    /**
     * Both pause and play do nothing when there is no player, such as after the close button has
     * released it.
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Empty until a load succeeds.
     */
    public String getPrice() {
        return price;
    }

    /**
     * The base show runs first, then the dialog is built and displayed.
     */
    @Override
    public void show(Activity activity) {
        super.show(activity);
        showAd(activity);
    }

    /**
     * Assumes the player built during load still exists. The load listener is removed so READY no
     * longer re-signals a load, and a display listener takes its place. The new listener lives
     * only in this local variable.
     */
    public void startVideoPlayback(View adView) {
        player.removeListener(playerListener);
        Player.EventListener playerListener = new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                reportAdShowError("Show failure");
                reportRenderResultOnPlay(2, "");
                int type = error.type;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);

                switch (playbackState) {
                    // Grabs the last rendered frame into videoEndImage once, so the ad keeps
                    // showing it after playback stops. videoEnded then blocks the READY branch for
                    // the rest of this ad.
                    case Player.STATE_ENDED:
                        Log.e("ADallianceLog", "onPlayerStateChanged Player.STATE_ENDED");
                        if (!videoEnded) {
                            TextureView videoSurfaceView = (TextureView) playerView.getVideoSurfaceView();
                            Bitmap bitmap;
                            if ((bitmap = videoSurfaceView.getBitmap()) != null) {
                                videoEndImage.setVisibility(View.VISIBLE);
                                videoEndImage.setImageBitmap(bitmap);
                            }
                        }
                        videoEnded = true;
                        break;
                    case Player.STATE_READY:
                        // The player is attached to the view only now, and the shutter is made
                        // transparent. For renderId "1" the blur polling starts after 250 ms.
                        if (!videoEnded) {
                            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                            playerView.setPlayer(player);

                            if (videoBackImage != null && getRenderId().equals("1")) {
                                videoBackImage.setVisibility(View.VISIBLE);
                                countDownHandler.sendEmptyMessageDelayed(0, 250);
                            }

                            // Stores the ad view's on-screen rectangle as strings in static fields
                            // shared by all ads, plus the start time. For example, a 1080×2088
                            // view at (0, 72) stores "1080", "2088", "0" and "72".
                            int[] location = new int[2];
                            adView.getLocationInWindow(location);

                            int x = location[0];
                            int y = location[1];
                            SAAllianceAdParams.__LEMON__WIDTH__VALUE = adView.getWidth() + "";
                            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = adView.getHeight() + "";
                            SAAllianceAdParams.__LEMON__AD__X__VALUE = x + "";
                            SAAllianceAdParams.__LEMON__AD__Y__VALUE = y + "";
                            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();

                            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   "
                                    + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   "
                                    + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                            // Render result 1 marks a successful start, as against 2 on errors.
                            reportRenderResult(1, "");
                        }
                        break;
                }
            }
        };
        // soundOn is re-read from the actual volume. The toggle then flips between volume 0 and 1
        // and swaps the icon to match.
        soundOn = player.getVolume() > 0;
        if (audioSwitchButton != null) {
            audioSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (soundOn) {
                        // 关闭声音
                        player.setVolume(0);
                        audioSwitchButton.setImageResource(R.drawable.nmadssp_audio_off);
                        soundOn = false;
                    } else {
                        // 开启声音
                        player.setVolume(1);
                        audioSwitchButton.setImageResource(R.drawable.nmadssp_audio_on);
                        soundOn = true;
                    }
                }
            });
        }

        player.addListener(playerListener);
        // Starts playback. The READY that follows drives the display branch above.
        player.setPlayWhenReady(true);
    }

    private Handler getCountDownHandler() {
        return countDownHandler;
    }

    private String getRenderId() {
        return renderId;
    }

    private Dialog getDialog() {
        return dialog;
    }

    private void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private InterstitialPlatformAd getAdPlatform() {
        return adPlatform;
    }

    /**
     * The image path signals success here, and the video path through notifyAdLoadedOnPlay. Both
     * end in onLoadAd.
     */
    private void notifyAdLoaded(BaseAllianceAd adPlatform) {
        // 通知加载成功
        onLoadAd(adPlatform);
    }

    private void reportMaterialError(String msg) {
        onAdError(msg);
    }

    private void notifyAdLoadedOnPlay(BaseAllianceAd adPlatform) {
        // 通知加载成功
        onLoadAd(adPlatform);
    }

    /**
     * Renderer failures during load are reported as show errors, while source and unexpected
     * failures use onAdError.
     */
    private void reportPlaybackShowError(String msg) {
        onAdShowError(msg);
    }

    /**
     * All three render-result helpers forward to the same call. Code 1 is passed on READY and code
     * 2 on player errors.
     */
    private void reportRenderResult(int code, String msg) {
        reportAdRenderResultConsoleMessage(code, msg);
    }

    private void reportRenderResultOnPlay(int code, String msg) {
        reportAdRenderResultConsoleMessage(code, msg);
    }

    private void reportRenderResultOnError(int code, String msg) {
        reportAdRenderResultConsoleMessage(code, msg);
    }

    /**
     * Called on attach with empty event and URL, together with the current adData.
     */
    private void reportMonitorEvent(String statEvent, String url, SAAllianceAdData adData) {
        reportPAMonitor(statEvent, url, adData);
    }

    private void reportVideoLoadError(String msg) {
        onAdError(msg);
    }

    private void reportImageLoadError(String msg) {
        onAdError(msg);
    }

    /**
     * Used for player errors after display has started.
     */
    private void reportAdShowError(String msg) {
        onAdShowError(msg);
    }

    /**
     * These four request-phase helpers all forward to onAdError with the message they receive.
     */
    private void reportNoDataError(String msg) {
        onAdError(msg);
    }

    private void reportEmptyAdError(String msg) {
        onAdError(msg);
    }

    private void reportResponseError(String msg) {
        onAdError(msg);
    }

    private void reportParseError(String msg) {
        onAdError(msg);
    }

    private void reportRequestError(String msg) {
        onAdError(msg);
    }
}
