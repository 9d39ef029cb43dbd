/*
 * Starts the app the way the launcher does and walks the resulting view tree. start resolves the
 * launcher activity from the package manager, then builds it through create, start and resume. It
 * then idles the main looper two seconds so posted work such as the splash can finish; other tests
 * call it to reach the home screen. printHomeScreen prints each visible view with its id entry
 * name and text, indented by depth.
 */
package com.alrofen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does, under Robolectric, and prints what the home screen shows. The
 * README's start command runs it; the tests use start() to reach the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Starts the activity that the manifest names for MAIN/LAUNCHER and runs it past the splash.
     */
    public static Activity start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher, which then fails on the next line with
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Only work due within two seconds runs here; anything delayed longer stays pending.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void printHomeScreen() throws ClassNotFoundException {
        Activity home = start();
        System.out.println(home.getApplication().getClass().getName() + " started "
                + home.getClass().getName() + "; it shows:");
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no name, since getResourceEntryName needs a real resource id.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
