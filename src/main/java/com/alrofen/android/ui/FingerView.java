/*
 * A touch pad view that reports scan progress to one listener. A press reports START and posts a
 * delayed end. A lift or cancel while still in START removes that post and reports a cancel. All
 * state changes run on the UI thread, from touch events or the posted end.
 */
package com.alrofen.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alrofen.android.util.ResultAnimator;

/**
 * A fingerprint pad. A touch starts a scan (START); holding it for SCAN_TIME ends the scan
 * (SCAN_END), and lifting the finger before that cancels it (SCAN_CANCEL).
 */
public class FingerView extends ImageView {

    /**
     * Milliseconds, as postDelayed reads it, so the finger must stay down 1.5 seconds.
     */
    private static final long SCAN_TIME = 1500;

    public enum FingerState {
        START, SCAN_END, SCAN_CANCEL
    }

    public interface OnStateChangeListener {
        void onStateChange(FingerState state);
    }

    /**
     * Null until the first touch.
     */
    private FingerState state;
    private OnStateChangeListener listener;

    /**
     * Held as one instance so that removeCallbacks can find and drop exactly this pending post.
     */
    private final Runnable scanEnd = () -> changeState(FingerState.SCAN_END);

    public FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(ResultAnimator.randomFingerIcon());
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public FingerState getState() {
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeState(FingerState.START);
                postDelayed(scanEnd, SCAN_TIME);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a scan still in START is cancelled; after SCAN_END or SCAN_CANCEL a lift
                // changes nothing.
                if (state == FingerState.START) {
                    removeCallbacks(scanEnd);
                    changeState(FingerState.SCAN_CANCEL);
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the later UP and CANCEL events reach this view.
        return true;
    }

    private void changeState(FingerState newState) {
        state = newState;
        // There is no null check, so a touch before setListener throws NullPointerException.
        listener.onStateChange(newState);
    }
}
