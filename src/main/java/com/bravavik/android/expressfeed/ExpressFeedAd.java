/*
 * Builds and renders a templated feed ad. The constructor sends the ad request, and each returned
 * item is bound into a layout chosen from its render id, image count and video URL; the controller
 * is then passed to onLoadAd. For image ads the first URL, plus up to two more for the three-image
 * layout, is loaded through ImageLoader, and render success is signalled when the first bitmap
 * arrives. For video ads an ExoPlayer is built, and its first READY state reveals the video layout
 * and starts playback. The fields adData, renderId, videoAd, adView, exoPlayer and the view
 * references are overwritten on every bind, so the last bound item wins. Attaching and detaching
 * the ad view drive exposure reporting and player release, and a click stores timing into static
 * SAAllianceAdParams fields before handing off to dealAdClick.
 */
package com.bravavik.android.expressfeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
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
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.rewardvideo.ExoPlayerBuilder;
import com.bravavik.android.style.AdStyleUtil;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * function：信息流广告
 */

public class ExpressFeedAd extends BaseAd {

    //广告图片
    private ImageView adImageView = null;
    /**
     * Receives a blurred copy of the first image, made with radius 25, when the layout has this
     * view.
     */
    private ImageView backImageView = null;
    /**
     * In the three-image layout this holds the second image. When both extra views exist, it first
     * shows the first bitmap until its own image loads.
     */
    private ImageView adImageView2 = null;
    /**
     * Third image of the three-image layout. It is filled like adImageView2, but its own load
     * reveals image3Layout.
     */
    private ImageView adImageView3 = null;

    //surfaceview
    private SurfaceView surfaceView = null;


    //广告logo
    private ImageView logoImageView = null;
    /**
     * Optional second label view; it is given the same label icon as logoImageView whenever it
     * exists.
     */
    private ImageView logoImageView2 = null;

    //文字
    private TextView descTextView = null;
    private TextView titleTextView = null;
    private TextView nameTextView = null;

    /**
     * Opens the dislike popup through showDislikePopup.
     */
    private ImageView moreButton = null;
    private CheckBox volumeCheckBox = null;

    /**
     * The item most recently bound. When the server returns several items, it is overwritten once
     * per item.
     */
    public SAAllianceAdData adData = null;
    /**
     * Created anew in each bindAdContent. Its ad mode (10, 20 or 40) and interaction type are set
     * there, and its listener receives show, render, click and close events.
     */
    private FeedAdController feedController = null;
    private MediaPlayer mediaPlayer = null;
    private SurfaceHolder surfaceHolder = null;

    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean rendered = new AtomicBoolean(false);
    /**
     * Empty until data arrives, then the last bound item's price, or "-1" if that item had none.
     */
    private String price = "";

    /**
     * Set by inflateAdView. It is true only when the material has a video URL and renderId is "2",
     * and it decides what applyLayoutVisibility does.
     */
    private boolean videoAd = false;
    /**
     * Starts as "2" and is recomputed by bindAdContent before inflation; it selects the layout and
     * which parts stay visible.
     */
    private String renderId = "2";
    /**
     * Created by initVideoPlayer and released and nulled on detach; resumePlayback and
     * pausePlayback do nothing while it is null.
     */
    public SimpleExoPlayer exoPlayer = null;
    /**
     * The inflated view of the last successful bind; attachToContainer adds it to the host.
     */
    private View adView = null;
    public RelativeLayout imageLayout;
    public RelativeLayout videoLayout;
    /**
     * Set from the material in bindAdContent and read by playVideo. inflateAdView uses a local
     * variable with the same name instead.
     */
    public String videoUrl="";
    /**
     * Listener added at player creation. startVideoPlayback removes it, so its READY handling runs
     * only until playback is started.
     */
    public Player.EventListener playerListener;
    public PlayerView playerView;
    private ImageView audioSwitch = null;
    /**
     * Tracks the audio switch state; the switch's click handler flips both this flag and the
     * player volume.
     */
    public boolean audioOn = false;
    /**
     * Shows a blurred frame grabbed from the video by countDownHandler.
     */
    public ImageView videoBackImage = null;
    /**
     * Wraps the third image and becomes visible only when that image loads successfully.
     */
    public RelativeLayout image3Layout = null;

    /**
     * Registers itself as aExt.feedAd and starts the network request right away, so aExt and
     * aOption must be non-null. All results arrive later through the HttpCallback in
     * requestAdData.
     */
    public ExpressFeedAd(int adType, WeakReference<Activity> aActivity, SAAllianceAdParams aOption, SAExpressFeedAdLoadListener
            splashAdLoadListener, AdContext aExt) {
        super(adType, aActivity, "", null,"", aOption, splashAdLoadListener, null, aExt);
        aExt.feedAd = this;

        requestAdData(aOption);
    }

    /**
     * Returns null when templateId is empty, material is null, or there is neither an image nor a
     * video URL; the caller treats null as no fill. Layout choice: video always uses the top-image
     * layout, "1" uses left image with right text, "2" and "3" use top image with bottom text, "4"
     * uses three images, and any other id gives null. templateId is only checked for emptiness
     * here.
     */
    private View inflateAdView(String templateId, int restype, Material material) {
        if (TextUtils.isEmpty(templateId) || material == null) {
            return null;
        }


        List<String> imgUrlList = material.getImgurl();
        String videoUrl = material.getVideourl();
        if ((imgUrlList == null || imgUrlList.isEmpty()) && (videoUrl == null || videoUrl.length() == 0)) {
            return null;
        }
        // The inner check repeats the outer one, so videoAd becomes true exactly when a video URL
        // exists and renderId is "2". bindAdContent forces "2" whenever a video URL exists.
        if ( videoUrl != null && videoUrl.length() != 0 && renderId.equals("2")) {
            if (videoUrl != null && videoUrl.length() != 0&& renderId.equals("2")) {
                videoAd = true;
            }
        } else {
            videoAd = false;
        }
        View expressFeedAdView = null;
        if (!videoAd) {
            switch (renderId) {
                case "1":
                    expressFeedAdView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_express_feed_left_image_right_text_new, null, false);
                    break;
                // 样式2：单图文样式
                case "2":
                    expressFeedAdView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_express_feed_top_image_bottom_text_new, null, false);
                    break;
                case "3":
                    expressFeedAdView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_express_feed_top_image_bottom_text_new, null, false);
                    break;
                // 样式4：三图样式
                case "4":
                    expressFeedAdView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_express_feed_top_three_image_bottom_text_new, null, false);
                    break;
                default:
                    expressFeedAdView = null;
                    break;
            }
        } else {
            expressFeedAdView=LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_express_feed_top_image_bottom_text_new, null, false);
        }

        if (null == expressFeedAdView) {
            return null;
        }

        // Layouts differ, so any of these lookups can return null; most later uses are
        // null-checked, but the "3" branch and the label code use their views directly.
        nameTextView =expressFeedAdView.findViewById(R.id.tv_nm_express_feed_ad_name);

        adImageView = expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_img);
        backImageView=expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_img_back);
        adImageView2=expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_img2);
        adImageView3=expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_img3);

        logoImageView = expressFeedAdView.findViewById(R.id.iv_nm_logo);
        logoImageView2=expressFeedAdView.findViewById(R.id.iv_nm_logo2);
        descTextView = expressFeedAdView.findViewById(R.id.tv_nm_express_feed_ad_desc);
        titleTextView = expressFeedAdView.findViewById(R.id.tv_nm_express_feed_ad_title);

        moreButton = expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_more_selector);
        playerView = expressFeedAdView.findViewById(R.id.videoview);
        audioSwitch=expressFeedAdView.findViewById(R.id.iv_nm_splash_audio_switch);
        videoBackImage= expressFeedAdView.findViewById(R.id.iv_nm_img_video_back);
        image3Layout = expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_img3_layout);
        // Fit mode keeps the whole video frame inside the view, letterboxing it instead of
        // cropping.
        if (playerView != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        imageLayout=expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_layout_img);
        videoLayout=expressFeedAdView.findViewById(R.id.iv_nm_express_feed_ad_layout_video);
        if (null != nameTextView) {
            nameTextView.setText(material.getApkname());
        }
        // Render "3" hides the video area and both texts. The lines that follow make the title
        // view visible again as soon as the material has a description or a title.
        if (renderId.equals("3")) {
            videoLayout.setVisibility(View.GONE);
            if (null != descTextView) {
                descTextView.setVisibility(View.GONE);
            }
            if (null != titleTextView) {
                titleTextView.setVisibility(View.GONE);
            }
        }
            // The description is written into the title view first and replaced if a title exists.
            // For example, a null title and description "abc" show "abc", while title "t" shows
            // "t".
            if (null != titleTextView && material.getDesc() != null) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(material.getDesc());
            }

        if (null != titleTextView && material.getTitle() != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(material.getTitle());
        }
        // The ad label icon is only set for non-video material. AdStyleUtil decides from restype
        // between the text label and the logo label; if neither matches, the layout's default
        // image stays.
        if (videoUrl==null|| TextUtils.isEmpty(videoUrl)){
        if (AdStyleUtil.isTextLabel(restype)) {
            logoImageView.setImageResource(R.drawable.nmadssp_text_ad);
            if (null!= logoImageView2){
            logoImageView2.setImageResource(R.drawable.nmadssp_text_ad);
            }
        } else if (AdStyleUtil.isLogoLabel(restype)) {
            logoImageView.setImageResource(R.drawable.nmadssp_logo_ad);
            if (null!= logoImageView2){
                logoImageView2.setImageResource(R.drawable.nmadssp_logo_ad);
            }
        }
        }
        if (null != moreButton) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDislikePopup(moreButton);
                }
            });
        }

        if (null != volumeCheckBox) {
            volumeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mediaPlayer) {
                        if (volumeCheckBox.isChecked()) {
                            mediaPlayer.setVolume(1f, 1f);
                        } else {
                            mediaPlayer.setVolume(0f, 0f);
                        }
                    }
                }
            });
        }

        return expressFeedAdView;
    }

    /**
     * Sends a request for this ad type with the given params. Every outcome ends in either
     * bindAdContent for each returned item or onAdError.
     */
    private void requestAdData(SAAllianceAdParams params) {
        LogX.i(this, "LocalAdType:" + mAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + params.getPosId());
        new AdRequest(params, mAdType, 0, new HttpCallback() {
            // Error cases: a null response, an empty list, or any exception while binding gives
            // the fixed no-fill message, and a null list passes on the server's message. The
            // duplicate size and isEmpty checks both reduce to a non-empty list.
            public void handleEngineData(SAAllianceEngineData engineData) {
                try {
                    if (engineData == null) {
                        LogX.e(ExpressFeedAd.this, "data:");
                        onAdError("无填充");
                    } else {
                        List<SAAllianceAdData> dataList = engineData.getData();
                        if (dataList != null) {
                            if (dataList.size() > 0 && !engineData.getData().isEmpty() && engineData.getData() != null) {
                                // Each item runs a full bind and its own onLoadAd. Because fields
                                // are shared, only the last item's view remains in adView.
                                for (SAAllianceAdData item : dataList) {
                                    adData = item;
                                    price = item.getPrice();
                                    if (price == null) {
                                        price = "-1";
                                    }
                                    bindAdContent();
                                }
                            } else {
                                LogX.e(ExpressFeedAd.this, "data is null:");
                                onAdError("无填充");
                            }
                        } else {
                            String message = engineData.getMessage();
                            onAdError(message);
                        }
                    }
                } catch (Exception e) {
                    LogX.e(ExpressFeedAd.this, "e:" + e);
                    onAdError("无填充");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogX.e(ExpressFeedAd.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                onAdError(message);
            }

            // Expects the result to be an SAAllianceEngineData; the cast happens before the try
            // block in handleEngineData.
            @Override
            public void onSuccess(Object result) {
                handleEngineData((SAAllianceEngineData) result);
            }
        }).send();
    }

    /**
     * Requires adData and its material to be non-null. renderId is derived in this order: the
     * server value (or "2"); "1" with no title and no description becomes "3"; more than one image
     * becomes "4"; any video URL becomes "2". For example, "1" with empty texts, three images and
     * no video becomes "3", then "4".
     */
    private void bindAdContent() {
        int restype = adData.getRestype();
        Material material = adData.getMaterial();
        String tempid = material.getTempid();
        if (adData.getRenderId()!=null&&adData.getRenderId().length()!=0){
            renderId=adData.getRenderId();
        } else {
            renderId = "2";
        }

        List<String> imgurllist = material.getImgurl();
        if (renderId.equals("1")) {
            // 标题或描述信息不存在，使用模版三。
            if ((null == material.getTitle() || 0 == material.getTitle().length()) && (null == material.getDesc() || 0 == material.getDesc().length())) {
                renderId = "3";
            }
        }
        if (imgurllist != null) {
            if (imgurllist.size() > 1) {
                renderId = "4";
            }
        }
        videoUrl = material.getVideourl();
        if (videoUrl != null && videoUrl.length() != 0) {
            renderId = "2";
        }
        // A null view means the template or material could not be rendered, and this is reported
        // as no fill.
        View expressFeedAdView = inflateAdView(tempid, restype, material);
        if (null == expressFeedAdView) {
            onAdError("无填充");
            return;
        }

        if (imgurllist == null || imgurllist.isEmpty()) {
            if (videoUrl == null || videoUrl.length() == 0) {
                onAdError("无填充");
                return;
            }
        }

        adView = expressFeedAdView;
        // The gesture detector only observes touches, and onTouch returns false, so the view's
        // click listener still receives the tap.
        GestureDetector gestureDetector = new GestureDetector (new myGestureListener());
        expressFeedAdView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        feedController = new FeedAdController(expressFeedAdView);
        // Example: tempid "8" or "9" gives 10; any other tempid gives 40 with a video URL and 20
        // without. Other code treats getAdMode() == 40 as the video case.
        int countdownTime = 40;
        if ("8".equalsIgnoreCase(tempid) || "9".equalsIgnoreCase(tempid)) {
            countdownTime = 10;
        } else if ("6".equalsIgnoreCase(tempid) || "7".equalsIgnoreCase(tempid)) {
            countdownTime = !TextUtils.isEmpty(videoUrl) ? 40 : 20;
        } else {
            countdownTime = !TextUtils.isEmpty(videoUrl) ? 40 : 20;
        }
        feedController.setAdMode(countdownTime);

        // ldptype 0 maps to 3, 1 maps to 4, and any other value leaves -1.
        int adMode = -1;
        if (material.getLdptype() == 0) {
            adMode = 3;
        } else if (material.getLdptype() == 1) {
            adMode = 4;
        }
        feedController.setInteractionType(adMode);

        // 添加正式监听
        expressFeedAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean reported = false;

            // Runs on every attach, but show and exposure are reported only on the first one.
            @Override
            public void onViewAttachedToWindow(View view) {
                if (reported) {
                    return;
                }
                reported = true;
                //item触发到曝光给监听
                if (feedController != null && feedController.getInteractionListener() != null) {
                    feedController.getInteractionListener().onAdShow();

                }
                reportPAMonitor("", "", ExpressFeedAd.this.adData);

                AdReporter.getInstance().reportEvent(7, 1, 0, String.valueOf(System.currentTimeMillis()), ExpressFeedAd.this.adData);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Detach stops any pending blur frame grab and releases the player, nulling it.
                // Nothing shown recreates the player on re-attach, so video stays stopped
                // afterwards.
                countDownHandler.removeCallbacksAndMessages(null);
                if (exoPlayer != null) {
                    exoPlayer.release();
                    exoPlayer=null;
                }
                if (feedController != null) {
                    if (feedController.getAdMode() == 40) {
                        if (surfaceView != null) {
                            surfaceView.setVisibility(View.GONE);
                        }
                        if (null != volumeCheckBox) {
                            volumeCheckBox.setChecked(false);
                        }
                    }
                }
            }
        });

        // The controller is passed on before any image or video has rendered; render success or
        // failure follows asynchronously through its listener.
        onLoadAd(feedController);

        AdReporter.getInstance()
                .reportLoadEvent(0, mThirdPosId, mSdkId, mThirdSdkVersion, String.valueOf(System.currentTimeMillis()), "" , "", adData);

        // Chooses video playback when the material has a video URL; otherwise it loads images.
        if (material.getVideourl() != null && material.getVideourl().length()!=0 ){
            playVideo(expressFeedAdView);
        } else {
            if (null != adImageView) {
                // Final copies keep these callbacks bound to this bind's views even if a later
                // bind reassigns the fields.
                final ImageView itemImageView = adImageView;
                final ImageView itemBackImageView = backImageView;
                final ImageView itemImageView2 = adImageView2;
                final ImageView itemImageView3 = adImageView3;
                final View itemImage3Layout = image3Layout;
                // On failure outside video mode, the listener gets onRenderFail with code 200002
                // and render result 2 is reported.
                ImageLoader.getInstance().displayImage(imgurllist.get(0), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onFailed(String url, Exception ex) {
                        LogX.d(ExpressFeedAd.this, "nm express feed ad, get image failed ..., url: " + url + "; ex: " + ex);
                        if (feedController != null && feedController.getAdMode() != 40) {
                            if (feedController.getInteractionListener() != null) {
                                feedController.getInteractionListener().onRenderFail(200002, "模板信息流图片素材加载失败");
                            }
                        }

                        if (feedController.getAdMode() != 40) {
                            reportAdRenderResultConsoleMessage(2, "");
                        }
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        LogX.d(ExpressFeedAd.this, "nm express feed ad, get image success ... img url: " + url + "; bitmap: " + bitmap);
                        itemImageView.setImageBitmap(bitmap);
                        // The blur is skipped when the activity is destroyed, and any exception
                        // from it is ignored, so the blurred background failing never blocks
                        // render success.
                        try {
                            if (null != itemBackImageView && !AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                                itemBackImageView.setImageBitmap(BlurBitmapUtil.blurBitmap(mWeakActivity.get(), bitmap, 25, false));
                            }
                        }catch (Exception e){
                        }
                        if (null!=itemImageView2&&null!=itemImageView3){
                            itemImageView2.setImageBitmap(bitmap);
                            itemImageView3.setImageBitmap(bitmap);
                        }

                        // Layout visibility is applied only when a listener is set, just before
                        // render success is reported with the whole ad view.
                        if (feedController != null && feedController.getInteractionListener() != null) {
                            applyLayoutVisibility();
                            feedController.getInteractionListener().onRenderSuccess(expressFeedAdView);
                        }

                        if (feedController.getAdMode() != 40) {
                            reportAdRenderResultConsoleMessage(1, "");
                        }

                        // The bitmap's intrinsic size, the view's window position and a start
                        // timestamp go into static fields shared by all ads; the last ad to render
                        // overwrites them. The click handler later measures elapsed time from this
                        // timestamp.
                        int[] location=new int[2];
                        expressFeedAdView.getLocationInWindow(location);
                        final int x=location[0];
                        final int y=location[1];

                        SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + itemImageView.getDrawable().getIntrinsicWidth();
                        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "" + itemImageView.getDrawable().getIntrinsicHeight();
                        SAAllianceAdParams.__LEMON__AD__X__VALUE=""+x;
                        SAAllianceAdParams.__LEMON__AD__Y__VALUE=""+y;
                        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                        Log.e("myGestureListenerAdPara" ,SAAllianceAdParams.__LEMON__WIDTH__VALUE+ "   " +SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                        Log.e("myGestureListenerAdPara" ,SAAllianceAdParams.__LEMON__AD__X__VALUE+ "   " +SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                    }
                });
// 组图
                if (imgurllist.size() > 1&& renderId.equals("4")) {
                    ImageLoader.getInstance().displayImage(imgurllist.get(1), new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onFailed(String url, Exception ex) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            if (null != itemImageView2) {
                                itemImageView2.setVisibility(View.VISIBLE);
                                itemImageView2.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
// 组图
                if (imgurllist.size() > 2&&renderId.equals("4")) {
                    ImageLoader.getInstance().displayImage(imgurllist.get(2), new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onFailed(String url, Exception ex) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            if (null != itemImageView3&& null!=itemImage3Layout) {
                                itemImage3Layout.setVisibility(View.VISIBLE);
                                itemImageView3.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }
        // On click, ldptype 0 or 2 pauses video first. The progress is whole seconds since the
        // stored start timestamp: a start at 1000 ms and a click at 4500 ms give 3.
        expressFeedAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ldptype = material.getLdptype();
                if(ldptype == 0 || ldptype == 2) {
                    pausePlayback();
                }

                if (feedController != null && feedController.getInteractionListener() != null) {
                    feedController.getInteractionListener().onAdClick();

                }
                long curtime = System.currentTimeMillis();

                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + curtime;


                int progress = (int) ((curtime - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000);
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + progress;

                dealAdClick(material,adData);
            }
        });
    }

    /**
     * For video, this hides the image layout and starts playback. Render "2" hides the video
     * layout, and "3" also hides both texts; "1" and "4" leave the layout as inflated. It is
     * called on first image success or on the first player READY.
     */
    private void applyLayoutVisibility() {
        if (videoAd) {
            imageLayout.setVisibility(View.GONE);
            startVideoPlayback(adView);
        } else if (renderId != null) {
            if (renderId.equals("2")) {
                videoLayout.setVisibility(View.GONE);
            } else if (renderId.equals("3")) {
                videoLayout.setVisibility(View.GONE);
                if (null != descTextView) {
                    descTextView.setVisibility(View.GONE);
                }
                if (null != titleTextView) {
                    titleTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Any previous player is released before a new one is built for the URL. When mute is off,
     * volume starts at 1 and the audio switch shows "on", so audioSwitch must exist then.
     * Repeat-all mode loops the video.
     */
    private void initVideoPlayer(String videoUrl, final View adView) {
        ExoPlayerBuilder exoPlayerBuilder = new ExoPlayerBuilder();
        exoPlayerBuilder.setBuilderContext(mWeakActivity.get());
        exoPlayerBuilder.setVideoUrl(videoUrl);
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = exoPlayerBuilder.create();

        if (!mParams.getMute()) {
            audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
            audioOn = true;
            exoPlayer.setVolume(1.0f);
        } else {
            exoPlayer.setVolume(0.0f);
            audioOn = false;
        }

        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        // On READY, this runs applyLayoutVisibility, which for video calls startVideoPlayback.
        // That removes this listener, so render success is reported once from here.
        playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                if (playbackState == Player.STATE_READY) {
                    if (null != feedController) {
                        if (null != feedController.getInteractionListener()) {
                            applyLayoutVisibility();
                            feedController.getInteractionListener().onRenderSuccess(adView);
                        }
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                int errorType = error.type;
                switch (errorType) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        onAdError("素材加载失败");
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        onAdShowError("Show failure");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        onAdError("素材加载失败");
                        break;
                }
                reportAdRenderResultConsoleMessage(2, "");
            }
        };
        exoPlayer.addListener(playerListener);
    }

    /**
     * Swaps the initial listener for a playback listener and starts playing. Each READY attaches
     * the player to playerView and records the ad view's size, position and start time. READY can
     * come again, for example after a pause and resume, and each one resets that timestamp and
     * reports render result 1 again.
     */
    public void startVideoPlayback(final View adView) {
        exoPlayer.removeListener(playerListener);
        Player.EventListener playbackListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                if (playbackState == Player.STATE_READY) {
                    playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                    playerView.setPlayer(exoPlayer);
                    if (null != videoBackImage) {
                        // The first frame grab is scheduled 250 ms after READY so that the texture
                        // has content; countDownHandler then retries until it gets a bitmap.
                        countDownHandler.sendEmptyMessageDelayed(0, 250);
                    }
                    int[] location=new int[2];
                    adView.getLocationInWindow(location);
                    final int x=location[0];
                    final int y=location[1];

                    SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + adView.getWidth();
                    SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "" + adView.getHeight();
                    SAAllianceAdParams.__LEMON__AD__X__VALUE=""+x;
                    SAAllianceAdParams.__LEMON__AD__Y__VALUE=""+y;
                    SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    Log.e("myGestureListenerAdPara" ,SAAllianceAdParams.__LEMON__WIDTH__VALUE+ "   " +SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                    Log.e("myGestureListenerAdPara" ,SAAllianceAdParams.__LEMON__AD__X__VALUE+ "   " +SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                    reportAdRenderResultConsoleMessage(1,"");
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Every error here is reported as a show failure with render result 2; the switch
                // on the error type takes no further action.
                onAdShowError("Show failure");
                reportAdRenderResultConsoleMessage(2,"");
                int errorType = error.type;
                switch (errorType) {
                    case ExoPlaybackException.TYPE_SOURCE:

                        break;
                    case ExoPlaybackException.TYPE_RENDERER:

                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:

                        break;
                }
            }
        };
        // The switch toggles between volume 0 with the "off" icon and volume 1 with the "on" icon,
        // starting from audioOn = false.
        audioOn = false;
        if (null != audioSwitch) {
            audioSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (exoPlayer == null) {
                        return;
                    }
                    if (audioOn == true) {
                        exoPlayer.setVolume(0.0f);
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                        audioOn = false;
                    } else {
                        exoPlayer.setVolume(1.0f);
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                        audioOn = true;
                    }
                }
            });
        }
        exoPlayer.addListener(playbackListener);
        // Setting playWhenReady to true is what starts playback once the player is ready.
        exoPlayer.setPlayWhenReady(true);

    }

    /**
     * Runs on the main thread. It grabs the current video frame, casting to TextureView, so
     * playerView must use a texture surface. If the frame is null, it retries every 100 ms. Once a
     * frame arrives, blurApplied stops further work, even if the activity was destroyed and no
     * blur was drawn.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Log.e("ADallianceLog", "mCountDownHandler");

            if (blurApplied) {
                return;
            }

            super.handleMessage(msg);

            TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
            //getting image from TextureView

            Bitmap bitmap = textureView.getBitmap();
            if (null != bitmap) {
                blurApplied = true;
                if (AndroidLifeCycle.isDestroy((Activity) mWeakActivity.get())){
                }else {
                    Bitmap blurryBitmap = BlurBitmapUtil.blurBitmap(mWeakActivity.get(), bitmap, 25, false);
                    videoBackImage.setImageBitmap(blurryBitmap);
                }

                // Clears any queued retries so no further grabs run after the first successful
                // frame.
                countDownHandler.removeCallbacksAndMessages(null);
            } else {
                countDownHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };
    /**
     * Never reset in the shown code, so each ad instance blurs at most one frame.
     */
    public boolean blurApplied = false;

    /**
     * The popup is focusable and anchored below the given view, and its transparent background
     * lets outside touches dismiss it. Tapping the popup closes it, notifies onAdClose, releases
     * the player, cancels frame grabs and reports event 8.
     */
    private void showDislikePopup(View view) {
        if (null == view) {
            return;
        }

        View popView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.layout_nmssp_dislike, null, false);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.showAsDropDown(view);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

                // 通知给正式的onClose方法
                if (feedController != null && feedController.getInteractionListener() != null) {
                    feedController.getInteractionListener().onAdClose();

                }

                if (exoPlayer != null) {
                    exoPlayer.release();
                }

                countDownHandler.removeCallbacksAndMessages(null);

                AdReporter.getInstance().reportEvent(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
            }
        });
    }

    /**
     * Uses the videoUrl field set by bindAdContent; the view is passed on to the READY handler.
     */
    public void playVideo(final View adView) {
        initVideoPlayer(videoUrl,adView);
    }

    public void resumePlayback() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Empty before any data arrives, otherwise the last bound item's price or "-1".
     */
    public String getPrice() {
        return price;
    }

    /**
     * Also called from the click handler for ldptype 0 or 2; it does nothing without a player.
     */
    public void pausePlayback() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Replaces the container's children with the ad view. Call it only after a successful bind,
     * because adView is null before that.
     */
    public void attachToContainer(ViewGroup container) {
        container.removeAllViews();
        container.addView(adView);
    }

}
