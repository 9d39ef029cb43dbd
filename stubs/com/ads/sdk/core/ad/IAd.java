/*
 * Stand-in for the ad SDK's loaded ad (see AdSdk), with the members the app calls.
 */
package com.ads.sdk.core.ad;

import android.view.ViewGroup;

public interface IAd {

    void show();

    void showBannerIn(ViewGroup container);

    void showViewIn(ViewGroup container);
}
