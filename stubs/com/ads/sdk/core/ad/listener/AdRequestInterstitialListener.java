/*
 * Stand-in for the ad SDK's interstitial ad callbacks (see AdSdk), with the callbacks the app overrides.
 */
package com.ads.sdk.core.ad.listener;

import com.ads.sdk.core.ad.IAd;

public abstract class AdRequestInterstitialListener {

    public abstract void onAdLoaded(IAd ad);

    public abstract void onAdFailed(String message);

    public void onAdShown() {
    }

    public void onAdClosed() {
    }
}
