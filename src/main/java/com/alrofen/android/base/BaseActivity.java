/*
 * Template for every screen: onCreate sets the layout from getLayoutId, calls bindViews and then
 * initListeners, wires an optional back_iv view, and lets subclasses opt into ads through three
 * flags. Ads are requested through the AdManager singleton. Each load wraps its container in a
 * holder whose callback clears the container and shows the ad there, and every holder is kept in a
 * list owned by the activity. Subclasses act as their own click listener by overriding the empty
 * onClick.
 */
package com.alrofen.android.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ads.sdk.core.ad.IAd;
import com.ads.sdk.core.ad.listener.AdRequestNativeListener;
import com.ads.sdk.core.ad.listener.AdRequestSplashListener;
import com.alrofen.android.R;
import com.alrofen.android.util.AdManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener {

    class BannerAdHolder {

        ViewGroup container;

        /**
         * Banner ads are requested with the splash listener type through loadSplash, and the
         * loaded ad is shown as a banner.
         */
        AdRequestSplashListener adCallback = new AdRequestSplashListener() {
            @Override
            public void onAdFailed(String error) {
            }

            @Override
            public void onAdLoaded(IAd data) {
                if (container != null) {
                    container.removeAllViews();
                }
                data.showBannerIn(container);
            }

            @Override
            public void onAdClicked() {
            }
        };

        public BannerAdHolder(ViewGroup container) {
            this.container = container;
        }
    }

    class ViewAdHolder {

        ViewGroup container;

        AdRequestNativeListener adCallback = new AdRequestNativeListener() {

            @Override
            public void onAdFailed(String error) {
            }

            @Override
            public void onAdLoaded(IAd data) {
                if (container == null) {
                    return;
                }
                if (container != null) {
                    container.removeAllViews();
                }
                data.showViewIn(container);
            }

            @Override
            public void onAdClicked() {
            }
        };

        public ViewAdHolder(ViewGroup container) {
            this.container = container;
        }
    }

    /**
     * The ad flags default to off. Subclasses override isAdOnCreate, isAdOnBack and isSplashAd to
     * enable an interstitial on open, an interstitial on back, and AdManager initialisation.
     */
    protected boolean isAdOnCreate() {
        return false;
    }

    protected boolean isAdOnBack() {
        return false;
    }

    protected boolean isSplashAd() {
        return false;
    }

    List<BannerAdHolder> bannerHolders = new ArrayList<>();

    List<ViewAdHolder> viewHolders = new ArrayList<>();

    public abstract int getLayoutId();

    View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // bindViews must run before initListeners, since subclasses attach listeners to the views
        // bound there.
        bindViews();

        initListeners();

        backButton = findViewById(R.id.back_iv);
        if (backButton != null) {
            backButton.setOnClickListener(
                    (view) -> {
                        onBackClicked(view);
                    });
        }

        // AdManager.init runs after initListeners, so any ad requested synchronously there is
        // issued before init on the same screen.
        if (isSplashAd()) {
            AdManager.getInstance().init(this, false, false);
        }

        if (isAdOnCreate()) {
            showInterstitialAd();
        }
    }

    private void onBackClicked(View view) {
        // finish comes before the interstitial and the onFinishCleanup hook, and it does not stop
        // the rest of this method from running.
        finish();
        if (isAdOnBack()) {
            showInterstitialAd();
        }
        onFinishCleanup();
    }

    public void onFinishCleanup() {
    }

    public void initListeners() {
    }

    public void bindViews() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (isAdOnBack()) {
            showInterstitialAd();
        }

        try {
            finish();
        } catch (Exception e) {
            //ignore
        }
    }

    public void showInterstitialAd() {
        AdManager.getInstance().showInterstitial();
    }

    public void loadBannerAd(ViewGroup container) {
        // A null container, as when the layout lacks the id, skips the request, so holders never
        // hold null.
        if (container == null) return;
        BannerAdHolder holder = new BannerAdHolder(container);
        bannerHolders.add(holder);
        AdManager.getInstance().loadSplash(holder.adCallback);
    }

    public void loadViewAd(ViewGroup container) {
        if (container == null) return;
        ViewAdHolder holder = new ViewAdHolder(container);
        viewHolders.add(holder);
        AdManager.getInstance().loadNative(holder.adCallback);
    }
}
