/*
 * Keeps a process-wide singleton pool of preloaded interstitial, native and splash ads fetched
 * through AdSdk with a weakly held Activity. init stores the Activity and cache flags, and 1.9 s
 * later starts two loads of each kind. Each load raises that kind's pending counter; its callback,
 * re-posted to the main looper, lowers the counter and either queues the ad or hands it to the
 * oldest waiter. The show and load methods take the first fresh entry (unused and at most 45
 * minutes old) and request one replacement. When the cache is empty they register a waiter and
 * start two loads if none are in flight. With its cache flag off, a native or splash call skips
 * the pool and loads directly with a weakly wrapped listener.
 */
package com.alrofen.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ads.sdk.core.AdSdk;
import com.ads.sdk.core.ad.IAd;
import com.ads.sdk.core.ad.listener.AdRequestInterstitialListener;
import com.ads.sdk.core.ad.listener.AdRequestNativeListener;
import com.ads.sdk.core.ad.listener.AdRequestSplashListener;
import com.alrofen.android.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Single pool of preloaded ads. Each pending counter counts requests in flight. Native and splash
 * callers who find the cache empty wait in FIFO order for the next load.
 */
public class AdManager {
    /**
     * Held weakly so the static singleton does not keep a finished Activity from being collected.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static AdManager instance;
    /**
     * Each counter is raised before a request and lowered in the posted callback, so zero means no
     * ad of that kind can still arrive.
     */
    private int pendingInterstitials = 0;
    private int pendingNatives = 0;
    private int pendingSplashes = 0;
    /**
     * When false, loadNative requests each ad directly; splashCacheEnabled plays the same role for
     * loadSplash.
     */
    private boolean nativeCacheEnabled = false;
    private boolean splashCacheEnabled = true;

    /**
     * Ads are kept in arrival order and can go stale while queued; tryConsume filters them out
     * when they are polled.
     */
    private Queue<CachedInterstitial> interstitialCache = new LinkedList<>();
    private Queue<CachedNative> nativeCache = new LinkedList<>();
    private Queue<CachedSplash> splashCache = new LinkedList<>();

    /**
     * Callers who found the cache empty, wrapped weakly so a departed caller can be collected;
     * load callbacks serve them oldest first.
     */
    private Queue<WeakNativeListener> nativeWaiters = new LinkedList<>();
    private Queue<WeakSplashListener> splashWaiters = new LinkedList<>();

    /**
     * Bound to the main looper; the delayed preload and all callback bookkeeping run through it,
     * so those queue and counter updates happen on one thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Requests pass currentActivity, which stays null until init is called and once it is collected.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
    }

    /**
     * The Activity is held weakly and used for every later request, including refills.
     */
    public void init(Activity context, boolean enableNativeCache, boolean enableSplashCache) {
        currentActivity = new WeakReference<>(context);
        nativeCacheEnabled = enableNativeCache;
        splashCacheEnabled = enableSplashCache;

        // Start preloading after 1.9 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each init call posts its own runnable, so a second call queues another round of
                // two loads per kind.
                preloadAll();
            }
        }, 1900);
    }

    /**
     * Runs on the main looper, and callbacks are posted to that same looper, so all six requests
     * are counted as pending before any result is processed.
     */
    private void preloadAll() {
        // Preload 2 of each type initially
        preloadInterstitials(2);
        preloadNatives(2);
        preloadSplashes(2);
    }

    private void preloadInterstitials(int count) {
        for (int i = 0; i < count; i++) {
            // Counted before the request starts, so every later decrement has a matching
            // increment.
            pendingInterstitials++;

            // Passed as is: a weak wrapper would be the only path to this anonymous listener and
            // could let it be collected before a callback.
            requestInterstitial(currentActivity.get(), new AdRequestInterstitialListener(){
                @Override
                public void onAdLoaded(IAd iAd) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Interstitials are never handed to waiters; showInterstitial is the
                            // only reader of this queue.
                            interstitialCache.add(new CachedInterstitial(iAd));
                            pendingInterstitials--;
                        }
                    });

                }

                @Override
                public void onAdFailed(String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failure just releases the slot; a later showInterstitial finding
                            // the cache empty and nothing pending starts two new loads.
                            pendingInterstitials--;
                        }
                    });
                }


                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        }
    }

    private void preloadNatives(int count) {
        for (int i = 0; i < count; i++) {
            pendingNatives++;

            // Passed with useWeak false for the same reason as the interstitial listener.
            requestNative(currentActivity.get(), new AdRequestNativeListener() {
                @Override
                public void onAdLoaded(IAd ad) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingNatives--;

                            // The oldest waiter gets the ad directly and a replacement load
                            // starts; with no waiter the ad is cached. Example: two loads pending
                            // and two waiters; the first load drops pending to 1, serves waiter
                            // one, and the refill brings it back to 2.
                            AdRequestNativeListener waiter = nativeWaiters.poll();
                            if (waiter != null) {
                                waiter.onAdLoaded(ad);
                                preloadNatives(1);
                            } else {
                                nativeCache.add(new CachedNative(ad));
                            }

                        }
                    });
                }

                @Override
                public void onAdFailed(String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: two loads pending and three waiters; the first failure
                            // leaves 1 pending and all wait, the second brings it to 0 and all
                            // three receive that second message.
                            pendingNatives--;
                            // With none left in flight, no ad will reach the waiters.
                            while (pendingNatives == 0 && !nativeWaiters.isEmpty()) {
                                nativeWaiters.poll().onAdFailed(s);
                            }
                        }
                    });
                }

                @Override
                public void onAdClosed() {

                }
            }, false);
        }
    }

    private void preloadSplashes(int count) {
        for (int i = 0; i < count; i++) {
            pendingSplashes++;

            requestSplash(currentActivity.get(), new AdRequestSplashListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailed(String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same failure rule as for natives: waiters fail only once no splash
                            // load is left in flight.
                            pendingSplashes--;
                            while (pendingSplashes == 0 && !splashWaiters.isEmpty()) {
                                splashWaiters.poll().onAdFailed(s);
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded(IAd iAd) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingSplashes--;

                            // Same hand-off as for native ads. A collected waiter drops this ad.
                            AdRequestSplashListener waiter = splashWaiters.poll();
                            if (waiter != null) {
                                waiter.onAdLoaded(iAd);
                                preloadSplashes(1);
                            } else {
                                splashCache.add(new CachedSplash(iAd));
                            }
                        }
                    });
                }
            }, false);
        }
    }

    /**
     * Entries that are used or expired are discarded while polling. If all of them are, the queue
     * drains and nothing is shown; the call then goes on as with an empty cache and preloads.
     */
    public void showInterstitial(){
        CachedInterstitial toShow;
        // The do/while discards entries until tryConsume both passes the freshness check and shows
        // the ad; one replacement load follows a shown ad.
        if (!interstitialCache.isEmpty()) {
            do {
                toShow = interstitialCache.poll();
                if (toShow == null) {
                    showInterstitial();
                    return;
                }
            } while (!toShow.tryConsume());
            preloadInterstitials(1);
        }else{
            // If loads are already in flight, nothing new starts and nothing is shown; this call
            // does not wait for them.
            if(pendingInterstitials == 0) {
                preloadInterstitials(2);
            }
        }
    }

    public void loadNative(AdRequestNativeListener listener) {
        if (nativeCacheEnabled) {
            CachedNative toShow;
            if (!nativeCache.isEmpty()) {
                do {
                    toShow = nativeCache.poll();
                    if (toShow == null) {
                        // All were used or expired: the now empty cache makes the caller wait.
                        loadNative(listener);
                        return;
                    }
                } while (!toShow.tryConsume());
                // CachedNative.tryConsume shows nothing, so the listener receives the ad object
                // and displays it itself; this runs synchronously on the caller's thread.
                listener.onAdLoaded(toShow.ad);
                preloadNatives(1);
            } else {

                // A waiter whose listener is collected before a load finishes still takes that ad,
                // which is then dropped rather than cached.
                nativeWaiters.add(new WeakNativeListener(listener));

                // Example: three calls on an empty cache with nothing pending; the first starts
                // two loads, the next two only queue, and the third waiter is served by the refill
                // that the first hand-off starts.
                if (pendingNatives == 0) {
                    preloadNatives(2);
                }
            }
        } else {
            requestNative(currentActivity.get(), listener, true);
        }
    }

    public void loadSplash(AdRequestSplashListener listener){
        if (splashCacheEnabled) {
            CachedSplash toShow;
            if (!splashCache.isEmpty()) {
                do {
                    toShow = splashCache.poll();
                    if (toShow == null) {
                        loadSplash(listener);
                        return;
                    }
                } while (!toShow.tryConsume());
                // As with natives, the entry is only marked used and the listener shows the ad.
                listener.onAdLoaded(toShow.ad);
                preloadSplashes(1);
            } else {

                // Same waiter and preload rule as loadNative.
                splashWaiters.add(new WeakSplashListener(listener));

                if (pendingSplashes == 0) {
                    preloadSplashes(2);
                }
            }
        } else {
            // Each call here is an independent SDK request; nothing is cached or refilled.
            requestSplash(currentActivity.get(), listener, true);
        }
    }

    /**
     * Each kind passes its own fixed id string to AdSdk; the native request also passes
     * layout_native_ad.
     */
    private static void requestInterstitial(Activity context, AdRequestInterstitialListener listener) {
        AdSdk.loadInterstitial(context, "710001", listener);
    }

    private static void requestNative(Activity context, AdRequestNativeListener listener, boolean useWeak) {
        // useWeak true wraps the listener so the SDK reaches it only through a weak reference.
        AdSdk.loadNative(context, "720001", R.layout.layout_native_ad, useWeak ? new WeakNativeListener(listener) : listener);
    }

    private static void requestSplash(Activity context, AdRequestSplashListener listener, boolean useWeak) {
        AdSdk.loadSplash(context, "730001", useWeak ? new WeakSplashListener(listener) : listener);
    }

    // Forwards callbacks only while the wrapped listener has not been collected.
    public static class WeakNativeListener extends AdRequestNativeListener {

        private WeakReference<AdRequestNativeListener> listenerRef;

        public WeakNativeListener(AdRequestNativeListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdLoaded(IAd ad) {
            AdRequestNativeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdFailed(String s) {
            AdRequestNativeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdFailed(s);
            }
        }

        @Override
        public void onAdClosed() {
            AdRequestNativeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdClosed();
            }

        }

    }

    // Forwards callbacks only while the wrapped listener has not been collected.
    public static class WeakSplashListener extends AdRequestSplashListener {

        private WeakReference<AdRequestSplashListener> listenerRef;

        public WeakSplashListener(AdRequestSplashListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdLoaded(IAd ad) {
            AdRequestSplashListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClosed() {
            AdRequestSplashListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdFailed(String s) {
            AdRequestSplashListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdFailed(s);
            }
        }

    }

    /**
     * Wraps one loaded interstitial with a used flag and load time; of the three Cached classes,
     * only this one shows the ad inside tryConsume.
     */
    public static class CachedInterstitial {

        private IAd ad = null;
        private boolean used;
        private long loadedAt;

        public CachedInterstitial(IAd ad) {
            this.ad = ad;
            this.used = false;
            // Taken when the posted callback wraps the ad, so the age counts from main-looper
            // processing, not from the SDK's load.
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return !isUsed() && !isExpired();
        }

        /**
         * Shows the ad and marks it used only when fresh; returning false makes the polling loop
         * discard the entry.
         */
        public boolean tryConsume() {
            if (isFresh()) {
                ad.show();
                setUsed(true);
                return true;
            } else {
                return false;
            }
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // Expired once loaded more than 45 minutes ago
        public boolean isExpired() {
            // Example: 2,760,000 ms elapsed is 46.0 minutes and expired; exactly 2,700,000 ms is
            // 45.0 and still fresh.
            return (System.currentTimeMillis() - loadedAt) * 1.0f / 1000 / 60 > 45.0f;
        }

    }

    public static class CachedSplash {

        private IAd ad = null;
        private boolean used;
        private long loadedAt;

        public CachedSplash(IAd ad) {
            this.ad = ad;
            this.used = false;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return !isUsed() && !isExpired();
        }

        /**
         * Unlike CachedInterstitial, this only marks the entry used; the caller receives the ad
         * through its listener.
         */
        public boolean tryConsume() {
            if (isFresh()) {
                setUsed(true);
                return true;
            } else {
                return false;
            }
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // Expired once loaded more than 45 minutes ago
        public boolean isExpired() {
            return (System.currentTimeMillis() - loadedAt) * 1.0f / 1000 / 60 > 45.0f;
        }

    }

    public static class CachedNative {

        private IAd ad = null;
        private boolean used;
        private long loadedAt;

        public CachedNative(IAd ad) {
            this.ad = ad;
            this.used = false;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return !isUsed() && !isExpired();
        }

        public boolean tryConsume() {
            if (isFresh()) {
                setUsed(true);
                return true;
            } else {
                return false;
            }
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // Expired once loaded more than 45 minutes ago
        public boolean isExpired() {
            return (System.currentTimeMillis() - loadedAt) * 1.0f / 1000 / 60 > 45.0f;
        }

    }

}
