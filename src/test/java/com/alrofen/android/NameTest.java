/*
 * Robolectric tests of the name flow: refusing a blank name, passing both names to the result
 * screen, and the result screen's score. showResult builds the result screen from the intent
 * queued by NameActivity's static starter. Scores are saved per pair under "your-his", so a saved
 * score is reused, and tests can preset one to pick a text band.
 */
package com.alrofen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alrofen.android.activity.NameActivity;
import com.alrofen.android.activity.NameResultActivity;
import com.alrofen.android.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameTest {

    /** Starts the result screen for a pair as NameActivity does and lets the count run out. */
    private static Activity showResult(String your, String his) {
        // The built NameActivity serves only as the context to start from; startWithNames queues
        // the intent on its shadow.
        Activity name = Robolectric.buildActivity(NameActivity.class).setup().get();
        NameResultActivity.startWithNames(name, your, his);
        Intent intent = shadowOf(name).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(NameResultActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        return result;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoNamesOpenTheResultAndABlankNameIsRefused() {
        Activity name = Robolectric.buildActivity(NameActivity.class).setup().get();
        EditText your = name.findViewById(R.id.your_name_et);
        EditText her = name.findViewById(R.id.her_name_et);
        View start = name.findViewById(R.id.start_test);

        your.setText("Ann");
        her.setText("  ");
        // With one name blank, the start button is dimmed to half alpha, yet the click is still
        // handled and answered with a toast.
        assertEquals(0.5f, start.getAlpha(), 0);
        start.performClick();
        assertEquals(name.getString(R.string.your_name_null), ShadowToast.getTextOfLatestToast());
        // Null: the refused click queues no activity.
        assertNull(shadowOf(name).getNextStartedActivity());

        her.setText("Bob");
        // Alpha follows the text as it is typed, without any click.
        assertEquals(1.0f, start.getAlpha(), 0);
        start.performClick();
        Intent result = shadowOf(name).getNextStartedActivity();
        assertEquals(NameResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Ann", result.getStringExtra("your_name"));
        assertEquals("Bob", result.getStringExtra("his_name"));

        InputMethodManager imm = (InputMethodManager) name.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(your, 0);
        // A tap on null_layout hides the keyboard that was just shown.
        name.findViewById(R.id.null_layout).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void resultShowsTheNamesAndKeepsTheScoreOfThePair() {
        Activity first = showResult("Ann", "Bob");
        assertEquals("Ann", text(first, R.id.your_name));
        assertEquals("Bob", text(first, R.id.his_name));
        int score = Integer.parseInt(text(first, R.id.reslut_tv));
        assertTrue(score >= 94 && score <= 100);
        assertEquals(View.VISIBLE, first.findViewById(R.id.reslut_text).getVisibility());
        // The score is saved under "Ann-Bob", the two names joined by a hyphen.
        assertEquals(score, PrefsHelper.getSetting("Ann-Bob", 0));

        // A second result for the same pair shows the saved score instead of a new one.
        assertEquals(String.valueOf(score), text(showResult("Ann", "Bob"), R.id.reslut_tv));
    }

    @Test
    public void resultTextFollowsTheScoreBand() {
        // These are the edge values of each band: 96 still takes the first text, 97 and 99 the
        // second, and 100 the third.
        int[] scores = {96, 97, 99, 100};
        int[] texts = {R.string.result_text_1, R.string.reslut_text_2, R.string.reslut_text_2, R.string.reslut_text_3};
        for (int i = 0; i < scores.length; i++) {
            // Presetting the key before the screen opens makes it show that score instead of
            // drawing one.
            PrefsHelper.putSetting("A" + i + "-B", scores[i]);
            // Each pass uses a new name, A0 to A3, so no saved score carries into the next pass.
            Activity result = showResult("A" + i, "B");
            assertEquals(String.valueOf(scores[i]), text(result, R.id.reslut_tv));
            assertEquals(result.getString(texts[i]), text(result, R.id.reslut_text));
        }
    }
}
