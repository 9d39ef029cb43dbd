/*
 * Stand-in for the ad SDK's splash ad callbacks (see AdSdk), with the callbacks the app overrides.
 */
package com.ads.sdk.core.ad.listener;

import com.ads.sdk.core.ad.IAd;

public abstract class AdRequestSplashListener {

    public abstract void onAdLoaded(IAd ad);

    public abstract void onAdFailed(String message);

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
