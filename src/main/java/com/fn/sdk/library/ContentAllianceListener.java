/*
 * Callback contract for a content feed: a request, the loaded FnContentAllianceData, then page and
 * video playback events for single ContentItem entries, each paired with the AdBean of the serving
 * channel.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.contentalliance.FnContentAllianceData;
import com.fn.sdk.strategy.databean.AdBean;

public interface ContentAllianceListener extends AdEventListener {

    void onRequest(AdBean adBean);

    /**
     * Receives the whole data object, while the page and video callbacks below receive one of its
     * ContentItem entries.
     */
    void onLoadView(FnContentAllianceData fnContentAllianceData, AdBean adBean);

    void onPageLeave(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onPagePause(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onPageEnter(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onPageResume(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onVideoPlayStart(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onVideoPlayCompleted(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onVideoPlayError(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onVideoPlayPaused(FnContentAllianceData.ContentItem contentItem, AdBean adBean);

    void onVideoPlayResume(FnContentAllianceData.ContentItem contentItem, AdBean adBean);


}
