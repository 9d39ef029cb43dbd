/*
 * Runs a two-finger scan screen in which each FingerView reports START, SCAN_END or SCAN_CANCEL to
 * a listener that updates a status line and vibrates. When one finger ends its scan while the
 * other is already in SCAN_END, a random target score is drawn and a two-stage count is shown. The
 * first stage is a fast animator from 0 to 81, and the second is a slower timer that counts on
 * from 80, then shows the target and a label picked by its range. The shared vibrator is fetched
 * in initListeners and cancelled in onDestroy.
 */
package com.alrofen.android.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;
import com.alrofen.android.ui.FingerView;
import com.alrofen.android.util.AdManager;
import com.alrofen.android.util.ResultAnimator;

public class FingerActivity extends BaseActivity {

    /**
     * Null until initListeners runs; every use checks for null.
     */
    private Vibrator vibrator;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private TextView resultText, statusText, resultLabel;
    private RelativeLayout resultLayout;
    FingerView leftFinger;
    FingerView rightFinger;

    private void startCountdown(final int target) {
        resultLayout.setVisibility(View.VISIBLE);
        // Counts from 0 to 81 over 3000 ms, and each frame calls onCountTick, which starts the
        // second stage once the value reaches 81.
        ValueAnimator animator = ValueAnimator.ofInt(0, 81);
        animator.setDuration(3000);
        animator.addUpdateListener(
                (value) -> {
                    onCountTick(target, value);
                }
        );
        animator.start();
    }

    private void onCountTick(final int target, ValueAnimator animation) {
        resultText.setText(animation.getAnimatedValue().toString());
        // The second stage starts when the animated value equals 81, the animator's end value.
        if (((int) animation.getAnimatedValue()) == 81) {
            // The total time is (target - 80) * 150 ms, with a tick every 150 ms. For a target of
            // 90 that is 1500 ms, and each tick adds one to count, starting from 80. onFinish
            // writes the target itself, so the final number is exact whatever ticks fired.
            new CountDownTimer((target - 80) * 150, 150) {
                int count = 80;

                @Override
                public void onTick(long millisUntilFinished) {
                    count++;
                    resultText.setText(String.valueOf(count));
                    displayAnim(resultText);
                }

                @Override
                public void onFinish() {
                    resultText.setText(String.valueOf(target));
                    displayAnim(resultText);

                    resultLabel.setVisibility(View.VISIBLE);
                    // Label ranges: up to 96 gives result_text_1, 97 to 99 gives reslut_text_2,
                    // and anything above 99 gives reslut_text_3.
                    if (target <= 96) {
                        resultLabel.setText(getResources().getString(R.string.result_text_1));
                    } else if (target <= 99) {
                        resultLabel.setText(getResources().getString(R.string.reslut_text_2));
                    } else {
                        resultLabel.setText(getResources().getString(R.string.reslut_text_3));
                    }
                }
            }.start();
        }
    }

    public void displayAnim(View view) {
        // Clearing first restarts the scale animation even if the previous one is still running.
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_text_scale));
    }

    @Override
    public void initListeners() {
        loadBannerAd(findViewById(R.id.ad_container));
        // Fetched here rather than in bindViews; onDestroy cancels any vibration still running.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        leftFinger.setListener((state) -> {
            switch (state) {
                case START:
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.scanning);
                    break;
                case SCAN_END:
                    statusText.setVisibility(View.GONE);
                    if (vibrator != null) {
                        vibrator.vibrate(500);
                    }
                    // The countdown starts only when this finger ends second, after the right one
                    // has already reached SCAN_END; the right listener mirrors this check.
                    if (rightFinger.getState() == FingerView.FingerState.SCAN_END) {
                        startCountdown(ResultAnimator.randomScoreTarget());
                    }
                    break;
                case SCAN_CANCEL:
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.cancel);
                    // The cancel message hides itself after 500 ms, unless a new scan has replaced it.
                    statusText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getString(R.string.cancel).contentEquals(statusText.getText())) {
                                statusText.setVisibility(View.GONE);
                            }
                        }
                    }, 500);

                    break;
            }
        });

        rightFinger.setListener((state) -> {
            switch (state) {
                case START:
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.scanning);
                    break;
                case SCAN_END:
                    statusText.setVisibility(View.GONE);
                    if (vibrator != null) {
                        vibrator.vibrate(500);
                    }
                    if (leftFinger.getState() == FingerView.FingerState.SCAN_END) {
                        startCountdown(ResultAnimator.randomScoreTarget());
                    }
                    break;
                case SCAN_CANCEL:
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.cancel);
                    // Hides the cancel message after 500 ms, like the left finger's handler.
                    statusText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getString(R.string.cancel).contentEquals(statusText.getText())) {
                                statusText.setVisibility(View.GONE);
                            }
                        }
                    }, 500);
                    break;
            }
        });

        findViewById(R.id.new_test).setOnClickListener(
                (view) -> {
                    onNewTestClicked(view);
                }
        );
    }

    private void onNewTestClicked(View view) {
        // Opens a new HomeActivity without finishing this one.
        HomeActivity.startHome(this);
        AdManager.getInstance().showInterstitial();
    }

    @Override
    public void bindViews() {
        leftFinger = findViewById(R.id.finger1);
        rightFinger = findViewById(R.id.finger2);
        statusText = findViewById(R.id.scanning_status);
        resultLayout = findViewById(R.id.reslut_layout);
        resultText = findViewById(R.id.reslut_tv);
        resultLabel = findViewById(R.id.reslut_text);
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started before the base back handling, which then shows an interstitial
        // and finishes this screen.
        HomeActivity.startHome(this);
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_finger_layout;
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
