/*
 * Configures and starts the ad SDK for the whole process: notification settings built from app
 * resources, with HomeActivity as the target class, go to AdSdk.setup during attachBaseContext,
 * and AdSdk.init follows in onCreate, so setup always runs before init.
 */
package com.alrofen.android.application;

import android.app.Application;
import android.content.Context;

import com.ads.sdk.core.AdSdk;
import com.alrofen.android.R;
import com.alrofen.android.activity.HomeActivity;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AdSdk.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // getString needs the base context, so this call must come after super.attachBaseContext.
        setupNotification();
    }

    private void setupNotification() {
        AdSdk.setup(this, new AdSdk.Config(
                this.getString(R.string.app_name),
                this.getString(R.string.notification_content),
                R.drawable.test_notification_icon,
                this.getString(R.string.app_name),
                R.mipmap.ic_launcher,
                HomeActivity.class,
                "YOUR_APP_KEY"
        ));
    }
}
