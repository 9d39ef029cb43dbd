/*
 * Final exit prompt: the exit button returns RESULT_OK and finishes, while cancel or back report
 * RESULT_CANCELED. The result reaches the activity that called startForResult, such as
 * ExitActivity with code 40005.
 */
package com.alrofen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;

public class ExitConfirmActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.exit_confirm_activity;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // The result is set before the base back handling, which shows an interstitial because
        // isAdOnBack is true and then finishes.
        super.onBackPressed();
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ExitConfirmActivity.class), requestCode);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.cancel).setOnClickListener(
                (view) -> {
                    onCancelClicked(view);
                }
        );

        findViewById(R.id.exit).setOnClickListener(
                (view) -> {
                    onExitClicked(view);
                }
        );

        loadViewAd(findViewById(R.id.ad_layout));
    }

    private void onCancelClicked(View view) {
        setResult(RESULT_CANCELED);
        // Cancel opens HomeActivity without finishing this screen, so the canceled result is
        // delivered only once this screen is later closed.
        HomeActivity.startHome(this);
        showInterstitialAd();
    }

    private void onExitClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void bindViews() {
    }

    @Override
    protected boolean isAdOnBack() {
        return true;
    }
}
