/*
 * Robolectric tests of the app's screen flow: the home screen after start, the screen each button
 * opens, the settings screen and the exit chain. Started activities are only queued on the shadow,
 * not launched. So each test builds the next screen itself from the captured intent and hands
 * results back by hand with receiveResult.
 */
package com.alrofen.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrofen.android.activity.ExitActivity;
import com.alrofen.android.activity.ExitConfirmActivity;
import com.alrofen.android.activity.FingerActivity;
import com.alrofen.android.activity.HomeActivity;
import com.alrofen.android.activity.NameActivity;
import com.alrofen.android.activity.SettingActivity;
import com.alrofen.android.application.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static String nextStarted(Activity activity) {
        // Takes the next queued start, so each call consumes one. It throws NullPointerException
        // if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsHomeWithAViewAdAfterTheSplash() throws Exception {
        Activity home = AppStart.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(home instanceof HomeActivity);
        // The splash layout is gone once start has idled past it.
        assertEquals(View.GONE, home.findViewById(R.id.splash_layout).getVisibility());
        // One child in the ad container shows that the home screen's ad was placed.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        Activity home = AppStart.start();

        // Each click is checked before the next one, since nextStarted takes the starts in order.
        home.findViewById(R.id.name_layout).performClick();
        assertEquals(NameActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.fingerprint_layout).performClick();
        assertEquals(FingerActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void settingsShowTheVersionAndOpenThePrivacyPolicy() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals("1.0.2.0704", ((TextView) setting.findViewById(R.id.version_name)).getText().toString());
        setting.findViewById(R.id.pp_layout).performClick();
        Intent policy = shadowOf(setting).getNextStartedActivity();
        // The policy opens as a VIEW intent, so it goes to whichever app handles its link rather
        // than to an activity of this app.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://app-site.example/privacy-policy", policy.getDataString());
    }

    @Test
    public void exitChainFinishesHomeOnlyOnExit() throws Exception {
        Activity home = AppStart.start();
        // Back on home does not finish it; instead it starts the exit screen for a result with
        // request code 1.
        home.onBackPressed();
        ShadowActivity.IntentForResult toExit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, toExit.requestCode);

        // no: canceled, home is started again and stays.
        Activity exit = Robolectric.buildActivity(ExitActivity.class, toExit.intent).setup().get();
        exit.findViewById(R.id.no).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        // Cancelling also starts HomeActivity again, so both the result and the new start are
        // checked.
        assertEquals(HomeActivity.class.getName(), nextStarted(exit));
        // The result is delivered by hand, because separately built activities do not pass results
        // to each other here.
        shadowOf(home).receiveResult(toExit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());

        // yes, then cancel: canceled, home again.
        exit.findViewById(R.id.yes).performClick();
        ShadowActivity.IntentForResult toConfirm = shadowOf(exit).getNextStartedActivityForResult();
        assertEquals(40005, toConfirm.requestCode);
        Activity confirm = Robolectric.buildActivity(ExitConfirmActivity.class, toConfirm.intent).setup().get();
        confirm.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        assertEquals(HomeActivity.class.getName(), nextStarted(confirm));

        // exit: OK travels up through ExitActivity and home finishes.
        confirm.findViewById(R.id.exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Exit sets RESULT_OK and finishes the confirm screen before the result travels up.
        assertTrue(confirm.isFinishing());
        // Each level reacts to OK by passing OK to its own caller and finishing, which ends with
        // home finishing.
        shadowOf(exit).receiveResult(toConfirm.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
        shadowOf(home).receiveResult(toExit.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnEitherExitScreenCancels() {
        // The same checks run on both exit screens; a raw Class array is used because Java forbids
        // creating a generic array.
        for (Class<? extends Activity> screen : new Class[]{ExitActivity.class, ExitConfirmActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backIconFinishesItsScreen() {
        Activity name = Robolectric.buildActivity(NameActivity.class).setup().get();
        // The back icon finishes the screen and starts nothing else.
        name.findViewById(R.id.back_iv).performClick();
        assertTrue(name.isFinishing());
    }
}
