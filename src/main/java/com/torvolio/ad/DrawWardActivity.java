/*
 * Shows a full-screen draw video ad with the reward flag set. onCreate configures the shared
 * FnPageDrawAd instance from the intent extras drawId, flowId, userId and extraInfo, puts a
 * DrawVideoFragment into the container, and then takes the DrawAdListener held by DrawAdManager.
 * Each SDK callback is forwarded to that listener when it is non-null. Back and Home key events
 * are consumed, so goBack is the way out, reporting onClosed before finishing.
 */
package com.torvolio.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.draw.FnPageDrawAd;
import com.fn.sdk.widget.DrawVideoFragment;
import com.torvolio.ad.advertising.defaultAd.DrawRewardAd.DrawAdListener;
import com.bravavik.android.draw.DrawAdManager;
import com.bravavik.android.b3.ToastHelper;
import com.bravavik.android.util.ToastUtils;

import java.util.List;

/**
 * 激励视频
 */
public class DrawWardActivity extends FragmentActivity {

    private Context context;
    public FnPageDrawAd fnPageDrawAd;
    private static  String TAG = DrawWardActivity.class.getSimpleName();
    /**
     * Assigned at the end of onCreate; callbacks that arrive before that are dropped by their null
     * checks.
     */
    private DrawAdListener adListener;

    /**
     * Runs before the fragment is added, so the shared instance already carries this activity's
     * ids and listener when the fragment is created.
     */
    private void initDrawAd() {
        fnPageDrawAd = FnPageDrawAd.getInstance();

        fnPageDrawAd.setShowReward(true);
        fnPageDrawAd.setDrawId(getIntent().getStringExtra("drawId"));
        fnPageDrawAd.setFlowId(getIntent().getStringExtra("flowId"));
        fnPageDrawAd.setUserId(getIntent().getStringExtra("userId"));
        fnPageDrawAd.setExtraInfo(getIntent().getStringExtra("extraInfo"));

        fnPageDrawAd.setFnDrawAdListener(new FnDrawAdListener() {

            @Override
            public void onError(int code, String msg, String codeMsg) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onError(code, msg, codeMsg);
                }
                ToastHelper.show("加载失败");
            }

            @Override
            public void onRequest() {
                // Only shows a loading toast, passing 3000 as its duration argument; nothing is
                // forwarded.
                ToastUtils.toast("加载中，请稍等...",3000);
            }

            @Override
            public void onLoaded(List<FnDrawData> list) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onLoaded();
                }
            }

            @Override
            public void loadConfig(int adCount,int width) {

            }

            @Override
            public void onClick(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onClick();
                }
            }

            @Override
            public void onExposure(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onExposure();
                }
            }

            @Override
            public void onVideoPlayEnd(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onVideoPlayEnd();
                }
            }

            @Override
            public void onVideoPlayError(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onVideoPlayError();
                }
            }

            @Override
            public void onVideoPlayPause(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onVideoPlayPause();
                }
            }

            @Override
            public void onVideoPlayResume(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onVideoPlayResume();
                }
            }

            @Override
            public void onVideoPlayStart(FnDrawData fnDrawData) {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onVideoPlayStart();
                }
            }

            @Override
            public void onReward() {
                if (getAdListener(DrawWardActivity.this) != null) {
                    getAdListener(DrawWardActivity.this).onReward();
                }
            }

        });
    }

    /**
     * Static accessor that the anonymous SDK listener calls on each callback, so it always reads
     * the current adListener, including one assigned after initDrawAd.
     */
    public static DrawAdListener getAdListener(DrawWardActivity drawWardActivity) {
        return drawWardActivity.adListener;


    }

    /**
     * Takes a View, as a layout click handler does, and reports the close before finishing.
     */
    public void goBack(View view) {
        if (adListener != null) {
            adListener.onClosed();
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_draw_ward);
        initDrawAd();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new DrawVideoFragment())
                .commitAllowingStateLoss();

        adListener = DrawAdManager.getInstance().getDrawAdListener();

    }

    @Override
    public void onDestroy() {
        // Clears the listener on the shared instance so the SDK no longer calls into this
        // destroyed activity.
        if (fnPageDrawAd != null) {
            fnPageDrawAd.setFnDrawAdListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed by returning true; all other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
