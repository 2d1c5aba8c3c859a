/*
 * Sets up splash ads for one ad unit entirely in its constructor. It builds the providers, picks
 * an online or local splash adapter from the config mode, gives that adapter the listener and
 * binds every provider with the activity and fetch delay. load then asks the adapter to fetch, and
 * showAd asks the adapter which provider should draw into the given container.
 */
package mobi.oneway.export.manager;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.core.AdSdkConfig;
import mobi.oneway.export.core.adapter.AdAdapter;
import mobi.oneway.export.core.adapter.online.OnlineSplashAdapter;
import mobi.oneway.export.core.adapter.local.LocalSplashAdapter;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.provider.AdProvider;
import mobi.oneway.export.provider.AdProviderFactory;
import mobi.oneway.export.util.CollectionUtils;

public class SplashAdManager {
    private final AdType adType = AdType.splash;
    private List<AdProvider> providers;
    private AdAdapter adapter;
    /**
     * Read once in the constructor and kept so that showAd casts to the same adapter class the
     * constructor created.
     */
    private int mode;

    public SplashAdManager(Activity act, String adUnitId, OWSplashAdListener splashAdListener, long fetchDelay) {
        providers = AdProviderFactory.createProviders(adUnitId, adType);
        mode = AdSdkConfig.getInstance().getMode();
        // fetchDelay reaches the online adapter and each provider's bind call, but not the local
        // adapter.
        adapter = mode == 1 ? new OnlineSplashAdapter(adType, providers, fetchDelay) : new LocalSplashAdapter(providers);
        adapter.setListener(splashAdListener);

        // Binding is skipped when the factory returned null.
        if (providers != null) {
            for (AdProvider p : providers) {
                p.bindSplashAd(act, adapter, fetchDelay);
            }
        }
    }

    public void load() {
        if (CollectionUtils.isEmpty(providers)) {
            // The listener is read back from the adapter because this manager keeps no copy; the
            // message is, for example, "splash is empty".
            OWSplashAdListener listener = (OWSplashAdListener) adapter.getListener();
            if (listener != null) listener.onAdError(OnewaySdkError.INITIALIZE_FAILED, adType.name() + " is empty");
            return;
        }
        adapter.load();
    }

    // The provider that shows the ad is taken from the adapter of the current mode.
    public void showAd(ViewGroup container) {
        AdProvider p;
        if (mode == 1) {
            OnlineSplashAdapter a = (OnlineSplashAdapter) adapter;
            p = a.getProvider();
        } else {
            LocalSplashAdapter a = (LocalSplashAdapter) adapter;
            p = a.getProvider();
        }
        // Nothing is shown when the adapter has not chosen a provider.
        if (null != p) p.showAd(container);
    }

    public void release() {
        // The adapter is kept but loses its listener, so its callbacks no longer reach the
        // caller's listener.
        adapter.setListener(null);
        if (CollectionUtils.isEmpty(providers)) {
            return;
        }
        for (AdProvider p : providers) {
            p.release(adType);
        }
    }
}
