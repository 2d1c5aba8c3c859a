/*
 * Supplies one process-wide identity record through a lazily created singleton whose repository
 * and loader share one IdentityCache. A lookup tries the repository's saved record first, then the
 * loader's record converted by the repository, and finally asks the repository to generate one.
 * The result is held in memory, and the saved-or-loaded lookup runs at most once per hour while
 * nothing is held.
 */
package com.bravavik.android.identity;

import android.content.Context;

import com.bravavik.android.deviceid.IdentityCache;
import com.bravavik.android.deviceid.IdentityLoader;
import com.bravavik.android.deviceid.IdentityRecord;
import com.bravavik.android.deviceid.IdentityRepository;
import com.bravavik.android.storage.SettingsStorage;

public final class IdentityProvider {

    public static boolean enabled = true;

    /**
     * Created only inside the IdentityRecord.class lock, so concurrent first calls share one
     * instance.
     */
    private static volatile IdentityProvider instance;

    /**
     * Keeps the application context rather than the caller's, since the singleton outlives any
     * caller.
     */
    private final Context appContext;
    private IdentityCache cache;
    private IdentityRepository repository;
    private IdentityLoader loader;
    private IdentityRepository.Info fallbackInfo;
    /**
     * Starts at 0, so the first lookup always finds more than an hour elapsed and runs the default
     * fetch.
     */
    private long lastRefreshMillis;
    private IdentityRepository.Info cachedInfo;

    /**
     * Returns the IdentityProvider singleton, creating it on first use.
     *
     * @param context the context object
     * @return IdentityProvider the identity provider object
     */

    public static IdentityProvider getInstance(Context context) {
        synchronized (IdentityRecord.class) {
            if (instance == null) {
                instance = new IdentityProvider(context);
            }
            return instance;
        }
    }

    private IdentityProvider(Context context) {
        appContext = context.getApplicationContext();

        cache = new IdentityCache();

        SettingsStorage settingsStorage = new SettingsStorage(appContext);
        repository = new IdentityRepository(appContext, settingsStorage, cache);

        loader = new IdentityLoader(appContext, cache);
    }

    /**
     * Once cachedInfo is set it is returned with no further work. Example: the default fetch
     * returns null at time T; a call at T+30 minutes skips it and goes straight to generation.
     */
    private IdentityRepository.Info getCachedInfo() {
        if (this.cachedInfo != null) {
            return this.cachedInfo;
        } else
        {
            long currentTimeMillis = System.currentTimeMillis();
            // Math.abs makes a clock moved backwards still count as elapsed time.
            long timeSinceLastRefresh = Math.abs(currentTimeMillis - this.lastRefreshMillis);

            // refresh at most once per hour
            if (timeSinceLastRefresh > 60 * 60 * 1000L) {
                this.cachedInfo = fetchDefault();
                this.lastRefreshMillis = currentTimeMillis;
            }
        }

        if (this.cachedInfo != null) {
            return this.cachedInfo;
        }

        // Generation runs only while fallbackInfo is null; otherwise cachedInfo stays null and
        // null is returned.
        if (this.fallbackInfo == null) {
            this.cachedInfo = fetchFromRepository(null);
        }
        return this.cachedInfo;
    }


    /**
     * Proxies IdentityProvider.getInstance().getCachedInfo().getId()
     *
     * @param context the context object
     * @return String the identifier
     */

    public static String getId(Context context) {
        // Holds the class lock during the whole lookup, so concurrent callers never start two
        // fetches.
        synchronized (IdentityProvider.class) {
            return getInstance(context).getCachedInfo().getId();
        }
    }

    private IdentityRepository.Info fetchFromRepository(String reason) {
        return repository.generate(reason);
    }

    private IdentityRepository.Info queryCacheOrFallback(String reason) {
        // A saved record wins; the loader is consulted only when nothing was saved.
        IdentityRepository.Info cached = repository.getSaved();
        return cached != null ? cached : lookupWithLoader(reason);
    }

    private IdentityRepository.Info lookupWithLoader(String reason) {
        IdentityRecord found = loader.load(reason);
        // Gives null when the loader finds no record, which lets getCachedInfo fall through to
        // generation.
        return found != null ? repository.fromRecord(found) : null;
    }

    private IdentityRepository.Info fetchDefault() {
        try {
            return queryCacheOrFallback(null);
        } catch (Throwable t) {
            throw t;
        }
    }
}
