/*
 * Holds one feed ad's display values and its view binding as plain fields. The loader fills title,
 * description, logo, image URLs, mode and interaction type through the setters. The host's
 * bindAdToView then stores the container, click views and interaction listener, which the loader
 * reads back through the getters to wire clicks and show events. Nothing is computed here: each
 * getter returns whatever was last set, or null or 0 if it was never set.
 */
package com.bravavik.android.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAd;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdVideoListener;
import com.bravavik.android.ad.BaseAd;

import java.util.List;

public abstract class FeedAdData extends BaseAd implements SAUnifiedFeedAd {
    /**
     * Stays 0 until setFeedAdInteractionType is called; the loader stores -1, 3 or 4.
     */
    private int interactionType;
    private int feedAdMode;
    private String title;
    private String description;
    private Bitmap adLogo;
    private List<String> imageList;

    /**
     * Set only by bindAdToView and null until it is called.
     */
    private ViewGroup adContainer;
    private List<View> clickViews;
    private SAUnifiedFeedAdInteractionListener interactionListener;
    private SAUnifiedFeedAdVideoListener videoListener;

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public void bindAdToView(ViewGroup adContainer, List<View> clickViews, SAUnifiedFeedAdInteractionListener interactionListener) {
        this.adContainer = adContainer;
        this.clickViews = clickViews;
        this.interactionListener = interactionListener;

    }

    @Override
    public void resume() {

    }

    public void setFeedAdMode(int feedAdMode) {
        this.feedAdMode = feedAdMode;
    }


    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<View> getClickViews() {
        return clickViews;
    }

    @Override
    public Bitmap getAdLogo() {
        return adLogo;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getFeedAdInteractionType() {
        return interactionType;
    }

    @Override
    public int getFeedAdMode() {
        return feedAdMode;
    }

    @Override
    public List<String> getImageList() {
        return imageList;
    }

    @Override
    public String getTitle() {
        return title;
    }


    public void setFeedAdInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SAUnifiedFeedAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setUnifiedFeedAdVideoListener(SAUnifiedFeedAdVideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
