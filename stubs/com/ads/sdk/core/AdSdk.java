/*
 * Stand-in for the ad SDK, which no registry serves. It fetches and shows no real ads: each load
 * answers later on the main looper with a plain ad for its placement, which draws the native
 * layout or a plain banner view into a container, or logs that an interstitial was shown. With no
 * active network the load fails instead.
 */
package com.ads.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.sdk.core.ad.IAd;
import com.ads.sdk.core.ad.listener.AdRequestInterstitialListener;
import com.ads.sdk.core.ad.listener.AdRequestNativeListener;
import com.ads.sdk.core.ad.listener.AdRequestSplashListener;

public class AdSdk {

    private static final String TAG = "AdSdk";
    private static final String NO_NETWORK = "no network";

    private static Config config;
    private static Context context;

    public static class Config {
        public final String notificationTitle;
        public final String notificationContent;
        public final int notificationIcon;
        public final String appName;
        public final int appIcon;
        public final Class<?> launchActivity;
        public final String appKey;

        public Config(String notificationTitle, String notificationContent, int notificationIcon,
                      String appName, int appIcon, Class<?> launchActivity, String appKey) {
            this.notificationTitle = notificationTitle;
            this.notificationContent = notificationContent;
            this.notificationIcon = notificationIcon;
            this.appName = appName;
            this.appIcon = appIcon;
            this.launchActivity = launchActivity;
            this.appKey = appKey;
        }
    }

    public static void setup(Context context, Config config) {
        AdSdk.config = config;
    }

    public static void init(Context context) {
        AdSdk.context = context;
        Log.i(TAG, "init " + config.appName + " with key " + config.appKey);
    }

    public static void loadInterstitial(Activity activity, String placement, AdRequestInterstitialListener listener) {
        answerLater(() -> listener.onAdLoaded(new PlainAd(placement, 0)), () -> listener.onAdFailed(NO_NETWORK));
    }

    public static void loadNative(Activity activity, String placement, int layout, AdRequestNativeListener listener) {
        answerLater(() -> listener.onAdLoaded(new PlainAd(placement, layout)), () -> listener.onAdFailed(NO_NETWORK));
    }

    public static void loadSplash(Activity activity, String placement, AdRequestSplashListener listener) {
        answerLater(() -> listener.onAdLoaded(new PlainAd(placement, 0)), () -> listener.onAdFailed(NO_NETWORK));
    }

    private static void answerLater(Runnable loaded, Runnable failed) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(network != null && network.isConnected() ? loaded : failed);
    }

    private static class PlainAd implements IAd {

        private final String placement;
        private final int layout;

        PlainAd(String placement, int layout) {
            this.placement = placement;
            this.layout = layout;
        }

        @Override
        public void show() {
            Log.i(TAG, "interstitial shown: " + placement);
        }

        @Override
        public void showBannerIn(ViewGroup container) {
            TextView banner = new TextView(container.getContext());
            banner.setText("Ad " + placement);
            container.addView(banner);
        }

        @Override
        public void showViewIn(ViewGroup container) {
            LayoutInflater.from(container.getContext()).inflate(layout, container, true);
        }
    }
}
