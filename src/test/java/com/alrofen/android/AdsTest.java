/*
 * Robolectric tests of AdManager's ad caching and delivery. Each test resets AdManager's singleton
 * by reflection and delivers load answers by idling the main looper, where they are posted. Cached
 * ads are aged by moving the system clock. Interstitials are counted from the ad SDK's "shown" log
 * lines, and banners from the ad container's child count.
 */
package com.alrofen.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.ads.sdk.core.ad.IAd;
import com.ads.sdk.core.ad.listener.AdRequestNativeListener;
import com.ads.sdk.core.ad.listener.AdRequestSplashListener;
import com.alrofen.android.activity.NameActivity;
import com.alrofen.android.activity.SettingActivity;
import com.alrofen.android.util.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** AdManager is a process-wide singleton; each test starts with a new one, as a new process does. */
    @Before
    public void newAdManager() throws Exception {
        // The field is private, so access has to be opened before it can be set.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the target object, which a static field ignores; the second clears the
        // field.
        instance.set(null, null);
    }

    /** What a caller's native and splash listeners were told, in order. */
    private final List<String> told = new ArrayList<>();

    /**
     * Records only the outcome, not the ad, so tests can compare the order of answers across both
     * listeners.
     */
    private final AdRequestNativeListener nativeAd = new AdRequestNativeListener() {
        @Override
        public void onAdLoaded(IAd ad) {
            told.add("native loaded");
        }

        @Override
        public void onAdFailed(String message) {
            told.add("native failed");
        }
    };

    private final AdRequestSplashListener splash = new AdRequestSplashListener() {
        @Override
        public void onAdLoaded(IAd ad) {
            told.add("splash loaded");
        }

        @Override
        public void onAdFailed(String message) {
            told.add("splash failed");
        }
    };

    /**
     * Counts the AdSdk log entries whose message exactly matches the show line for this one
     * placement. The logs build up during a test, so the count is cumulative.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("AdSdk").stream()
                .filter(log -> log.msg.equals("interstitial shown: 710001")).count();
    }

    /**
     * Each banner TextView shown into the container adds one child.
     */
    private static int adsIn(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount();
    }

    @Test
    public void screenShowsAnInterstitialOnCreateAndItsBanner() throws Exception {
        // Starts the app through its launcher first, so NameActivity is created in a running app
        // rather than on its own.
        AppStart.start();
        Activity name = Robolectric.buildActivity(NameActivity.class).setup().get();
        assertEquals(1, interstitialsShown());
        assertEquals(1, adsIn(name));
    }

    /** AdManager's clock is Robolectric's once its package is instrumented. */
    @Test
    @Config(instrumentedPackages = "com.alrofen.android.util")
    public void interstitialCacheRequestsRefillsAndSkipsExpiredAds() {
        AdManager ads = AdManager.getInstance();
        // Two are requested while none is in flight, none for the second call.
        ads.showInterstitial();
        ads.showInterstitial();
        // Idling delivers the posted load answers, which fills the cache before the next shows.
        ShadowLooper.idleMainLooper();
        ads.showInterstitial();
        ads.showInterstitial();
        assertEquals(2, interstitialsShown());

        // Each show requested one more; with those in flight, an empty cache asks for none.
        ShadowLooper.idleMainLooper();
        ads.showInterstitial();
        ads.showInterstitial();
        ads.showInterstitial();
        // Two shown earlier plus two from the refilled cache gives 4. The third call finds the
        // cache empty and shows nothing.
        assertEquals(4, interstitialsShown());

        // Cached more than 45 minutes ago: skipped, nothing shown, and two more are requested.
        ShadowLooper.idleMainLooper();
        // 46 minutes is past the 45-minute limit, so every cached ad counts as expired.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(46));
        ads.showInterstitial();
        // Still 4: the expired ad is skipped, and nothing replaces it until the looper runs.
        assertEquals(4, interstitialsShown());
        ShadowLooper.idleMainLooper();
        ads.showInterstitial();
        // After idling, a fresh ad is cached and shown, so the count becomes 5.
        assertEquals(5, interstitialsShown());
    }

    @Test
    public void withTheNativeCacheOnAWaitingScreenGetsTheNextLoadedAd() {
        AdManager.getInstance().init(null, true, false);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One child means the setting screen got its ad by the end of setup, with no extra looper
        // idling.
        assertEquals(1, adsIn(setting));
    }

    @Test
    @Config(instrumentedPackages = "com.alrofen.android.util")
    public void callersWhoFindOnlyExpiredAdsCachedGetANewOne() {
        AdManager ads = AdManager.getInstance();
        ads.init(null, true, true);
        // Lets the answers to anything init requested arrive before the clock moves, so the cached
        // ads are the ones that expire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Ages those cached ads past the limit, so the loads below must request new ones.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(46));
        ads.loadNative(nativeAd);
        ads.loadSplash(splash);
        ShadowLooper.idleMainLooper();
        // Each listener is told once, with a loaded ad, in the order the calls were made.
        assertEquals(Arrays.asList("native loaded", "splash loaded"), told);
    }

    @Test
    public void waitingCallersAreToldWhenTheLoadsFail() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, every ad load answers with a failure.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdManager.getInstance().init(null, true, true);
        AdManager.getInstance().loadNative(nativeAd);
        AdManager.getInstance().loadSplash(splash);
        ShadowLooper.idleMainLooper();
        // Both waiting callers hear a failure, in the order they asked.
        assertEquals(Arrays.asList("native failed", "splash failed"), told);
    }
}
