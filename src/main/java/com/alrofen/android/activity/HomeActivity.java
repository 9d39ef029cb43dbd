/*
 * Main menu whose three buttons open the name test, the fingerprint test and settings. A splash
 * overlay covers the screen for 2000 ms before a native ad loads into ad_container. Back opens
 * ExitActivity with request code 1, and this screen closes only when that flow returns RESULT_OK.
 * Because isSplashAd is true, BaseActivity initialises AdManager once this screen's listeners are
 * set.
 */
package com.alrofen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;

public class HomeActivity extends BaseActivity {

    private View splashLayout;

    private RelativeLayout nameButton;
    private RelativeLayout fingerprintButton;
    private ImageView settingButton;


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.name_layout:
                intent = new Intent(this, NameActivity.class);
                break;
            case R.id.fingerprint_layout:
                intent = new Intent(this, FingerActivity.class);
                break;
            case R.id.setting_btn:
                intent = new Intent(this, SettingActivity.class);
                break;
        }

        // A view id outside the three cases leaves intent null, so nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly, because the base handler is not called.
        ExitActivity.startForResult(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public static void startHome(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    public void initListeners() {
        settingButton.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        fingerprintButton.setOnClickListener(this);
        // The ad is loaded only after the splash is hidden 2000 ms later, by which point
        // BaseActivity.onCreate has already run AdManager.init.
        splashLayout.setVisibility(View.VISIBLE);
        splashLayout.postDelayed(
                () -> {
                    hideSplash();
                }, 2000);
    }

    private void hideSplash() {
        splashLayout.setVisibility(View.GONE);
        loadViewAd(findViewById(R.id.ad_container));
    }

    @Override
    public void bindViews() {
        splashLayout = findViewById(R.id.splash_layout);
        nameButton = findViewById(R.id.name_layout);
        fingerprintButton = findViewById(R.id.fingerprint_layout);
        settingButton = findViewById(R.id.setting_btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isSplashAd() {
        return true;
    }
}
