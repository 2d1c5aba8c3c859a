/*
 * Handles the interactive ad type for one ad unit. Providers come from the factory at
 * construction; bindAd creates an online or local interactive adapter according to the config mode
 * and binds every provider to it. load, isReady and bindListener depend on that adapter existing.
 * showAd and isReady use the first provider that supports the type, and release clears the
 * listener and adapter before releasing each provider.
 */
package mobi.oneway.export.manager;

import android.app.Activity;

import java.util.List;

import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.core.AdSdkConfig;
import mobi.oneway.export.core.adapter.AdAdapter;
import mobi.oneway.export.core.adapter.online.OnlineInteractiveAdapter;
import mobi.oneway.export.core.adapter.local.LocalInteractiveAdapter;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.provider.AdProvider;
import mobi.oneway.export.provider.AdProviderFactory;
import mobi.oneway.export.util.CollectionUtils;

public class InteractiveAdManager {
    private List<AdProvider> providers;
    private final AdType adType = AdType.interactive;
    private AdAdapter adapter;
    /**
     * Target of notifyError and the listener given to the adapter; set by bindAd and bindListener,
     * cleared by release.
     */
    private OWInteractiveAdListener listener;

    public InteractiveAdManager(String adUnitId) {
        providers = AdProviderFactory.createProviders(adUnitId, adType);
    }

    private void notifyError(OnewaySdkError error, String msg) {
        if (listener != null) listener.onSdkError(error, msg);
    }

    private void createAdapter() {
        // Mode 1 gives the online adapter and any other value the local one.
        adapter = AdSdkConfig.getInstance().getMode() == 1 ? new OnlineInteractiveAdapter(adType, providers) : new LocalInteractiveAdapter(adType, providers);
    }

    public void load() {
        if (CollectionUtils.isEmpty(providers)) {
            // For example "interactive is empty"; it is dropped if no listener is bound yet.
            notifyError(OnewaySdkError.LOAD_ERROR, adType.name() + " is empty");
            return;
        }
        // A null adapter means bindAd has not run, and then nothing is loaded or reported.
        if (adapter != null) adapter.load();
    }

    public void showAd(Activity activity, String scene) {
        // Providers never receive a null scene.
        if (scene == null) scene = "";

        if (CollectionUtils.isEmpty(providers)) {
            return;
        }

        // The first supporting provider in list order shows the ad, with no readiness check.
        for (AdProvider provider : providers) {
            if (provider.supports(adType)) {
                provider.showAd(adType, activity, scene);
                break;
            }
        }
    }

    public void bindAd(Activity activity, OWInteractiveAdListener listener) {
        this.listener = listener;
        if (CollectionUtils.isEmpty(providers)) {
            return;
        }

        // Each bindAd replaces the adapter; the listener is set on it before the providers are
        // bound.
        createAdapter();

        if (adapter != null) adapter.setListener(listener);

        for (AdProvider provider : providers) {
            // No type switch is needed because this manager only handles the interactive type.
            provider.bindInteractiveAd(activity, adapter);
        }
    }

    public void bindListener(OWInteractiveAdListener listener) {
        this.listener = listener;
        if (CollectionUtils.isEmpty(providers)) {
            return;
        }

        // Reuses the adapter from bindAd without creating one; if none exists, providers are
        // attached to null.
        if (adapter != null) adapter.setListener(listener);

        for (AdProvider provider : providers) {
            provider.attachInteractiveAd(adapter);
        }
    }

    public boolean isReady() {
        boolean result = false;

        if (CollectionUtils.isEmpty(providers)) {
            return result;
        }

        // Requires a ready adapter plus at least one provider that supports the type.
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
        listener = null;
        if (null != adapter) {
            adapter.setListener(null);
            adapter = null;
        }
        // Provider release runs only after the listener and adapter have been cleared.
        if (CollectionUtils.isEmpty(providers)) {
            return;
        }
        for (AdProvider p : providers) {
            p.release(adType);
        }
    }
}
