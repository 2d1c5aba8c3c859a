package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * LoadMoreListView's footer: a spinner that keeps its place and shows once loading starts.
 */
public class LoadMoreFooterView extends ProgressBar {

    public LoadMoreFooterView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }
}
