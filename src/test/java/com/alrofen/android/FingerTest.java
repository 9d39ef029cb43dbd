/*
 * Robolectric tests of the fingerprint screen's two-finger scan. They send touch events straight
 * to the finger views and idle the main looper so delayed steps run. They check the scanning text,
 * the result layout, a 500 ms vibration, a score from 94 to 100 with its matching text, and the
 * cancel path.
 */
package com.alrofen.android;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrofen.android.activity.FingerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerTest {

    private static void touch(Activity activity, int finger, int action) {
        // A bare event at the origin with zero times; the finger view reads only its action.
        activity.findViewById(finger).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void bothFingersScannedCountToAScoreAndItsText() {
        Activity finger = Robolectric.buildActivity(FingerActivity.class).setup().get();
        touch(finger, R.id.finger1, MotionEvent.ACTION_DOWN);
        // Both fingers are down before any looper time passes, so their 1.5-second scans end
        // together.
        touch(finger, R.id.finger2, MotionEvent.ACTION_DOWN);
        assertEquals(finger.getString(R.string.scanning), text(finger, R.id.scanning_status).getText().toString());

        // Two seconds passes both 1.5-second timers, so both scans report SCAN_END.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, finger.findViewById(R.id.scanning_status).getVisibility());
        assertEquals(View.VISIBLE, finger.findViewById(R.id.reslut_layout).getVisibility());
        Vibrator vibrator = (Vibrator) finger.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // Seven more seconds let the score count finish before it is read.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        int score = Integer.parseInt(text(finger, R.id.reslut_tv).getText().toString());
        assertTrue(score >= 94 && score <= 100);
        // Scores 94 to 96 take the first text, 97 to 99 the second and 100 the third; for example,
        // 97 maps to reslut_text_2.
        int expected = score <= 96 ? R.string.result_text_1 : score <= 99 ? R.string.reslut_text_2 : R.string.reslut_text_3;
        assertEquals(finger.getString(expected), text(finger, R.id.reslut_text).getText().toString());
    }

    @Test
    public void liftingEarlyCancelsAndOneFingerStartsNoCount() {
        Activity finger = Robolectric.buildActivity(FingerActivity.class).setup().get();
        touch(finger, R.id.finger1, MotionEvent.ACTION_DOWN);
        // Half a second is under the 1.5-second scan time, so the lift below cancels the scan.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(finger, R.id.finger1, MotionEvent.ACTION_UP);
        assertEquals(finger.getString(R.string.cancel), text(finger, R.id.scanning_status).getText().toString());
        assertEquals(View.VISIBLE, finger.findViewById(R.id.scanning_status).getVisibility());
        // Another half second hides the cancel text again.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, finger.findViewById(R.id.scanning_status).getVisibility());

        touch(finger, R.id.finger2, MotionEvent.ACTION_DOWN);
        // With only one finger scanned, its scan ends but no result layout appears.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, finger.findViewById(R.id.reslut_layout).getVisibility());
    }
}
