/*
 * Manages one ad unit of a single ad type by passing calls to the providers that AdProviderFactory
 * builds for that unit. The adapter is created only in bindAd, so load, isReady and bindMonitor
 * reach it only after bindAd has run; before that, load does nothing and isReady returns false.
 * bindAd and bindMonitor store the monitor and hand one shared adapter to every provider. showAd
 * and isReady use the first provider that supports the type.
 */
package mobi.oneway.export.manager;

import android.app.Activity;

import java.util.List;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.core.AdSdkConfig;
import mobi.oneway.export.core.adapter.AdAdapter;
import mobi.oneway.export.core.adapter.online.OnlineAdapter;
import mobi.oneway.export.core.adapter.local.LocalAdapter;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.provider.AdProvider;
import mobi.oneway.export.provider.AdProviderFactory;
import mobi.oneway.export.util.CollectionUtils;

public class AdManager2 {
    private AdType adType;
    private AdAdapter adapter;
    private List<AdProvider> providers;
    /**
     * Receives errors from notifySdkError and becomes the adapter's listener; it is null until
     * bindAd or bindMonitor runs, and again after release.
     */
    private AdMonitor monitor;

    public AdManager2(AdType type, String adUnitId) {
        adType = type;
        // Built once here; when CollectionUtils reports this list empty, load reports an error and
        // the other public methods return early.
        providers = AdProviderFactory.createProviders(adUnitId, adType);
    }

    private void notifySdkError(OnewaySdkError error, String msg) {
        if (monitor == null) return;
        monitor.onSdkError(error, msg);
    }

    private void createAdapter() {
        // Mode 1 selects the online adapter and any other value the local one; the mode is read on
        // each bindAd, so a rebind follows the current config.
        adapter = AdSdkConfig.getInstance().getMode() == 1 ? new OnlineAdapter(adType, providers) : new LocalAdapter(adType, providers);
    }

    public void load() {
        if (CollectionUtils.isEmpty(providers)) {
            // The message is the enum constant name plus " is empty", e.g. "rewarded is empty"; it
            // is dropped if no monitor is bound yet.
            notifySdkError(OnewaySdkError.LOAD_ERROR, adType.name() + " is empty");
            return;
        }

        // If bindAd has not run, the adapter is null and the call returns without loading or
        // reporting anything.
        if (adapter != null) adapter.load();
    }

    public void showAd(Activity activity, String scene) {
        // Normalised so providers never receive a null scene.
        if (scene == null) scene = "";

        if (CollectionUtils.isEmpty(providers)) {
            return;
        }

        // Only the first provider in list order that supports the type shows the ad; readiness is
        // not tested here, isReady holds that test.
        for (AdProvider provider : providers) {
            if (provider.supports(adType)) {
                provider.showAd(adType, activity, scene);

                break;
            }
        }
    }

    public void bindAd(Activity activity, AdMonitor listener) {
        monitor = listener;

        if (CollectionUtils.isEmpty(providers)) {
            return;
        }

        // Each bindAd replaces any earlier adapter, and its listener is set before the providers
        // receive it.
        createAdapter();

        if (adapter != null) adapter.setListener(monitor);

        for (AdProvider provider : providers) {
            // Every provider gets the same adapter; types other than these three bind nothing.
            switch (adType) {
                case rewarded:
                    provider.bindRewardedAd(activity, adapter);
                    break;

                case interstitial:
                    provider.bindInterstitialAd(activity, adapter);
                    break;

                case interstitialimage:
                    provider.bindInterstitialImageAd(activity, adapter);
                    break;

                default:
                    //not support;
                    break;
            }
        }
    }

    public void bindMonitor(AdMonitor mintor) {
        monitor = mintor;

        if (CollectionUtils.isEmpty(providers)) {
            return;
        }

        // No adapter is created here; providers are attached to whatever adapter bindAd left,
        // which is null if bindAd never ran.
        if (adapter != null) adapter.setListener(mintor);

        for (AdProvider provider : providers) {
            switch (adType) {
                case rewarded:
                    provider.attachRewardedAd(adapter);
                    break;

                case interstitial:
                    provider.attachInterstitialAd(adapter);
                    break;

                case interstitialimage:
                    provider.attachInterstitialImageAd(adapter);
                    break;
            }
        }
    }

    public boolean isReady() {
        boolean result = false;
        if (CollectionUtils.isEmpty(providers)) {
            return result;
        }
        // True needs both a ready adapter and at least one provider supporting the type, the same
        // provider test showAd uses.
        if (null == adapter || !adapter.isReady()) return result;

        for (AdProvider provider : providers) {
            if (provider.supports(adType)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public void release() {
        // The adapter's listener is cleared before the adapter is dropped, so the next bindAd must
        // create a new one.
        monitor = null;
        if (null != adapter) {
            adapter.setListener(null);
            adapter = null;
        }
        // Only null is checked here; an empty list simply skips the loop.
        if (providers == null) return;
        for (AdProvider p : providers) {
            p.release(adType);
        }
    }
}
