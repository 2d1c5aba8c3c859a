/*
 * Loads feed ads for one ad unit through an adapter built at construction over the providers the
 * factory returns for the feed type. Mode 1 in the SDK config selects the online adapter and any
 * other value the local one. Each loadAd call sets its listener on that adapter before loading.
 */
package mobi.oneway.export.manager;

import android.content.Context;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.core.AdSdkConfig;
import mobi.oneway.export.core.adapter.AdAdapter;
import mobi.oneway.export.core.adapter.online.OnlineFeedAdapter;
import mobi.oneway.export.core.adapter.local.LocalFeedAdapter;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.provider.AdProvider;
import mobi.oneway.export.provider.AdProviderFactory;
import mobi.oneway.export.util.CollectionUtils;

public class FeedAdManager {
    private List<AdProvider> providers;
    private final AdType adType = AdType.feed;
    private AdAdapter adapter;

    public FeedAdManager(Context ctx, String adUnitId) {
        providers = AdProviderFactory.createProviders(adUnitId, adType);
        // The adapter is built even when the provider list is empty, although loadAd then returns
        // before using it.
        adapter = AdSdkConfig.getInstance().getMode() == 1 ? new OnlineFeedAdapter(ctx, adType, providers) : new LocalFeedAdapter(ctx, adType, providers);
    }

    public void loadAd(OWFeedAdListener adListener) {
        if (CollectionUtils.isEmpty(providers)) {
            // The error goes straight to the caller's listener as INITIALIZE_FAILED, e.g. "feed is
            // empty", and the adapter's listener is left unchanged.
            if (null != adListener) adListener.onError(OnewaySdkError.INITIALIZE_FAILED, adType.name() + " is empty");
            return;
        }

        // Replaces the listener from any earlier loadAd, so results go to the latest caller.
        adapter.setListener(adListener);
        adapter.load();
    }
}
