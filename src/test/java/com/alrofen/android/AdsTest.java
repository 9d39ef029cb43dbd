package com.alrofen.android;

import android.app.Activity;
import android.view.ViewGroup;

import com.alrofen.android.activity.NameActivity;
import com.alrofen.android.activity.SettingActivity;
import com.alrofen.android.util.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** AdManager is a process-wide singleton; each test starts with a new one, as a new process does. */
    @Before
    public void newAdManager() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("AdSdk").stream()
                .filter(log -> log.msg.equals("interstitial shown: 710001")).count();
    }

    private static int adsIn(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount();
    }

    @Test
    public void screenShowsAnInterstitialOnCreateAndItsBanner() throws Exception {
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
        ShadowLooper.idleMainLooper();
        ads.showInterstitial();
        ads.showInterstitial();
        assertEquals(2, interstitialsShown());

        // Each show requested one more; with those in flight, an empty cache asks for none.
        ShadowLooper.idleMainLooper();
        ads.showInterstitial();
        ads.showInterstitial();
        ads.showInterstitial();
        assertEquals(4, interstitialsShown());

        // Cached more than 45 minutes ago: skipped, nothing shown.
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(46));
        ads.showInterstitial();
        assertEquals(4, interstitialsShown());
    }

    @Test
    public void withTheBannerCacheOnAWaitingScreenGetsTheNextLoadedAd() {
        AdManager.getInstance().init(null, true, false);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(1, adsIn(setting));
    }
}
