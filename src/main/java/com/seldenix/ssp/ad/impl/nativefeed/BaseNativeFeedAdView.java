/*
 * Holds the display-side state of one native feed ad: its mode, interaction type, the view group,
 * click views and binder given at registration, and the interaction and video listeners.
 * Registration and the setters only store values; nothing here draws views or attaches click
 * handlers, so other code reads them back through the getters. Subclasses report their platform by
 * overriding currentAdPlatformType, which returns null here.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAd;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdInteractionListener;
import com.bravavik.android.ad.BaseAd;

import java.util.List;

public class BaseNativeFeedAdView extends BaseAd implements SANativeFeedAd {

    /**
     * -1 means no mode has been set; getAdMode returns the value unchanged.
     */
    private int mAdMode = -1;

    private LMViewBinder mlmViewBinder;

    private ViewGroup viewGroup;

    private List<View> clickViewList;

    private SANativeFeedAdInteractionListener mNativeFeedAdLoadListener = null;

    private SAExpressFeedAdVideoListener mExpressFeedAdVideoListener = null;


    private int mAdInteractionType = -1;

    @Override
    public int getAdMode() {
        return mAdMode;
    }

    @Override
    public void setNativeFeedInteractionListener(View view, SANativeFeedAdInteractionListener listener) {
        mNativeFeedAdLoadListener = listener;
    }

    public void setAdMode(int mode) {
        this.mAdMode = mode;
    }

    @Override
    public void registerView(Activity activity, ViewGroup nativeAdView, List<View> clickViews, LMViewBinder lmViewBinder) {
        setMlmViewBinder(lmViewBinder);
        setViewGroup(nativeAdView);
        setClickViewList(clickViews);
    }

    @Override
    public int getAdInteractionType() {
        return mAdInteractionType;
    }

    public void setAdInteractionType(int interactionType) {
        mAdInteractionType = interactionType;
    }

    public LMViewBinder getMlmViewBinder() {
        return mlmViewBinder;
    }

    public void setMlmViewBinder(LMViewBinder mlmViewBinder) {
        this.mlmViewBinder = mlmViewBinder;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public SANativeFeedAdInteractionListener getNativeFeedAdInteractionListener() {
        return mNativeFeedAdLoadListener;
    }

    @Override
    public String currentAdPlatformType() {
        return null;
    }

    @Override
    public void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener listener) {
        mExpressFeedAdVideoListener = listener;
    }

    public SAExpressFeedAdVideoListener getExpressFeedAdVideoListener() {
        return mExpressFeedAdVideoListener;
    }
}
