/*
 * Produces random scores and finger images, and animates a score display: animateScore counts a
 * TextView from 0 to 81 over three seconds, then steps one point every 150 ms with a scale pulse
 * up to the target, and finally reveals a result message chosen by score band.
 */
package com.alrofen.android.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alrofen.android.R;

import java.util.Random;

public class ResultAnimator {

    /**
     * nextInt(100) % 7 gives 0 to 6, so the result lies from 94 to 100; randomScoreTarget computes
     * the same range.
     */
    public static int randomScore() {
        Random random = new Random();
        int score = random.nextInt(100);
        score = score % 7;//得到7以内的随机数
        score = score + 94;
        return score;
    }

    public static int randomScoreTarget() {
        Random random = new Random();
        int score = random.nextInt(100);
        score = score % 7;//得到7以内的随机数
        score = score + 94;
        return score;
    }

    /**
     * Each index from 0 to 3 maps to one of four finger images, so the initial -1 is always
     * overwritten.
     */
    public static int randomFingerIcon() {
        Random random = new Random();
        int index = random.nextInt(4);//得到0-3
        int result = -1;
        switch (index) {
            case 0:
                result = R.mipmap.finger_1;
                break;
            case 1:
                result = R.mipmap.finger_2;
                break;
            case 2:
                result = R.mipmap.finger_3;
                break;
            default:
                result = R.mipmap.finger_4;
        }

        return result;
    }

    public static void animateScore(final int scoreTarget, final TextView tvScore, final TextView tvResult, final Context context) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 81);
        animator.setDuration(3000);
        animator.addUpdateListener(animation -> {
            tvScore.setText(animation.getAnimatedValue().toString());
            // Starts the stepping phase once the animator reaches its last value; the timer's
            // score field starts at 80, so the first tick shows 81.
            if ((Integer) animation.getAnimatedValue() == 81) {
                // The timer runs 150 ms per point above 80: a target of 97 runs 17 × 150 = 2,550
                // ms, and onFinish then sets the exact target whatever the ticks reached.
                new CountDownTimer((scoreTarget - 80) * 150, 150) {
                    int score = 80;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        score++;
                        tvScore.setText(String.valueOf(score));
                        playScaleAnimation(tvScore, context);
                    }

                    @Override
                    public void onFinish() {
                        tvScore.setText(String.valueOf(scoreTarget));
                        playScaleAnimation(tvScore, context);

                        tvResult.setVisibility(View.VISIBLE);
                        // Up to 96, 97 to 99, and above 99 each pick one of the three result
                        // strings.
                        if (scoreTarget <= 96) {
                            tvResult.setText(context.getString(R.string.result_text_1));
                        } else if (scoreTarget <= 99) {
                            tvResult.setText(context.getString(R.string.reslut_text_2));
                        } else {
                            tvResult.setText(context.getString(R.string.reslut_text_3));
                        }
                    }
                }.start();
            }
        });
        animator.start();
    }

    private static void playScaleAnimation(View view, Context context) {
        // clearAnimation cancels a pulse still running, so each step restarts the scale from the
        // beginning.
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_text_scale));
    }
}
