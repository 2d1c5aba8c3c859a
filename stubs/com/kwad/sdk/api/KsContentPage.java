// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: a content page whose
// fragment shows a colored View and reports page enter and leave as it resumes and pauses; on resume its video, an
// ad (material type 2), starts.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class KsContentPage {

    private final PageFragment fragment = new PageFragment();
    private PageListener pageListener;
    private VideoListener videoListener;

    KsContentPage() {
        fragment.page = this;
        // In this stub every report carries this one item, with material type 2 and its id,
        // position and duration left at their defaults, while the real page reports each content
        // item it shows.
        fragment.item.materialType = 2;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public static class PageFragment extends Fragment {

        private KsContentPage page;
        private final ContentItem item = new ContentItem();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new View(inflater.getContext());
            view.setBackgroundColor(Color.YELLOW);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            page.pageListener.onPageEnter(item);
            page.videoListener.onVideoPlayStart(item);
        }

        @Override
        public void onPause() {
            super.onPause();
            page.pageListener.onPageLeave(item);
        }
    }

    public static class ContentItem {
        public String id;
        public int position;
        public int materialType;
        public long videoDuration;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }
}
