/*
 * Callbacks for a content alliance page. onLoadView hands over the page wrapper first. After that,
 * each page and video lifecycle event carries the content item currently shown, and onError
 * reports a failure with code, message and detail.
 */
package com.fn.sdk.api.contentalliance;

/**
 * 内容联盟回调
 */
public interface AllianceListener {
    void onLoadView(FnContentAllianceData data);

    void onPageEnter(FnContentAllianceData.ContentItem item);

    void onPageResume(FnContentAllianceData.ContentItem item);

    void onPagePause(FnContentAllianceData.ContentItem item);

    void onPageLeave(FnContentAllianceData.ContentItem item);

    void onVideoPlayStart(FnContentAllianceData.ContentItem item);

    void onVideoPlayPaused(FnContentAllianceData.ContentItem item);

    void onVideoPlayResume(FnContentAllianceData.ContentItem item);

    void onVideoPlayCompleted(FnContentAllianceData.ContentItem item);

    void onVideoPlayError(FnContentAllianceData.ContentItem item);

    void onError(int code, String msg, String detail);
}
