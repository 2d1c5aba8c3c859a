/*
 * Builds a scroll view around a vertical list in onCreateView. onViewCreated, which runs after it,
 * first tells the page listener a request began. It then copies user id and extra info into the
 * DrawAdManager singleton and starts the load into that list. An inner listener adds each loaded
 * item's view to the list and passes every other event on to the page listener only when one is
 * set, adding a reward after a finished video.
 */
package com.fn.sdk.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.draw.FnPageDrawAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.fn.sdk.library.DrawAdManager;

import java.util.List;

/**
 * 整页 Draw 视频：按 FnPageDrawAd 的配置加载 Draw 广告，逐条展示其视图，事件转给 FnPageDrawAd 的监听
 */
public class DrawVideoFragment extends Fragment {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FnPageDrawAd page = FnPageDrawAd.getInstance();
        // The listener is read once here, so one set on the page after this point is not reached
        // by this fragment's callbacks.
        final FnDrawAdListener listener = page.getFnDrawAdListener();
        if (listener != null) {
            listener.onRequest();
        }
        DrawAdManager manager = DrawAdManager.getInstance();
        // User id and extra info are copied into the manager before handler starts the request.
        manager.setUserId(page.getUserId());
        manager.setExtraInfo(page.getExtraInfo());
        manager.handler(requireActivity(), list, page.getDrawId(), new FnDrawAdListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onLoaded(List<FnDrawData> data) {
                for (FnDrawData item : data) {
                    View itemView = viewOf(item);
                    // Null views and views that already have a parent are skipped, since addView
                    // throws IllegalStateException for a child that already has a parent.
                    if (itemView != null && itemView.getParent() == null) {
                        list.addView(itemView);
                    }
                }
                // The page listener hears onLoaded only after the views are added, and it gets the
                // whole list, including items whose view was skipped.
                if (listener != null) {
                    listener.onLoaded(data);
                }
            }

            @Override
            public void loadConfig(int videoTime, int videoCount) {
                if (listener != null) {
                    listener.loadConfig(videoTime, videoCount);
                }
            }

            @Override
            public void onExposure(FnDrawData data) {
                if (listener != null) {
                    listener.onExposure(data);
                }
            }

            @Override
            public void onClick(FnDrawData data) {
                if (listener != null) {
                    listener.onClick(data);
                }
            }

            @Override
            public void onVideoPlayStart(FnDrawData data) {
                if (listener != null) {
                    listener.onVideoPlayStart(data);
                }
            }

            @Override
            public void onVideoPlayPause(FnDrawData data) {
                if (listener != null) {
                    listener.onVideoPlayPause(data);
                }
            }

            @Override
            public void onVideoPlayResume(FnDrawData data) {
                if (listener != null) {
                    listener.onVideoPlayResume(data);
                }
            }

            @Override
            public void onVideoPlayEnd(FnDrawData data) {
                if (listener != null) {
                    listener.onVideoPlayEnd(data);
                    // A watched video earns the reward when the page asks for one.
                    if (page.isShowReward()) {
                        listener.onReward();
                    }
                }
            }

            @Override
            public void onVideoPlayError(FnDrawData data) {
                if (listener != null) {
                    listener.onVideoPlayError(data);
                }
            }

            // Rewards reach the page only from onVideoPlayEnd above, so a reward event from the
            // manager is dropped.
            @Override
            public void onReward() {
            }

            @Override
            public void onError(int code, String msg, String detail) {
                if (listener != null) {
                    listener.onError(code, msg, detail);
                }
            }
        });
    }

    /**
     * The view of one draw ad: the one the channel set, the express view of a TouTiao ad or the draw view of a
     * Kuaishou ad.
     */
    private View viewOf(FnDrawData item) {
        // A view already set on the item takes precedence, and the SDK objects are asked only when
        // it is null. An item of neither type with no view gives null, which onLoaded skips.
        if (item.getItemView() == null && item.getItem() instanceof TTNativeExpressAd) {
            return ((TTNativeExpressAd) item.getItem()).getExpressAdView();
        }
        if (item.getItemView() == null && item.getItem() instanceof KsDrawAd) {
            return ((KsDrawAd) item.getItem()).getDrawView(getContext());
        }
        return item.getItemView();
    }
}
