/*
 * Stand-in for the ad SDK's native ad callbacks (see AdSdk), with the callbacks the app overrides.
 */
package com.ads.sdk.core.ad.listener;

import com.ads.sdk.core.ad.IAd;

public abstract class AdRequestNativeListener {

    public abstract void onAdLoaded(IAd ad);

    public abstract void onAdFailed(String message);

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
