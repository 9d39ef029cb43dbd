/*
 * Asks whether to leave the app and relays the answer to its caller as an activity result.
 * Choosing yes opens ExitConfirmActivity with request code 40005. That screen's result is copied
 * into this activity's own result before it finishes, so RESULT_OK travels back to whoever started
 * this screen. Choosing no, or pressing back, sets RESULT_CANCELED, and an interstitial is
 * requested in each case.
 */
package com.alrofen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;
import com.alrofen.android.util.AdManager;

public class ExitActivity extends BaseActivity {

    @Override
    public void initListeners() {
        findViewById(R.id.yes).setOnClickListener(
                (view) -> {
                    onYesClicked(view);
                }
        );

        findViewById(R.id.no).setOnClickListener(
                (view) -> {
                    onNoClicked(view);
                }
        );

        loadViewAd(findViewById(R.id.ad_layout));
    }

    private void onYesClicked(View view) {
        // 40005 must match the request code checked in onActivityResult, or the confirm screen's
        // answer is dropped.
        ExitConfirmActivity.startForResult(this, 40005);
        showInterstitialAd();
    }

    private void onNoClicked(View view) {
        setResult(RESULT_CANCELED);
        HomeActivity.startHome(this);
        showInterstitialAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through untouched, leaving both the result and this screen as
        // they are.
        if (requestCode == 40005) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        AdManager.getInstance().showInterstitial();
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ExitActivity.class), requestCode);
    }

    @Override
    public void bindViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.exit_activity;
    }

    @Override
    protected boolean isAdOnBack() {
        return true;
    }

    @Override
    protected boolean isAdOnCreate() {
        return true;
    }
}
