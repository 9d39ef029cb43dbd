/*
 * Settings screen that shows a fixed version label and opens the privacy policy page in an
 * external viewer when pp_layout is tapped, with a native ad loaded into ad_container.
 */
package com.alrofen.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    TextView versionView;

    private void openPrivacyPolicy() {
        // Any Throwable, such as ActivityNotFoundException when nothing can handle ACTION_VIEW, is
        // printed and swallowed, so the tap does nothing instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/privacy-policy"));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        // The label text is a literal, not read from the package.
        versionView.setText("1.0.2.0704");
        findViewById(R.id.pp_layout).setOnClickListener(
                (view) -> {
                    onPrivacyPolicyClicked(view);
                }
        );
        loadViewAd(findViewById(R.id.ad_container));
    }

    /**
     * Bound to pp_layout.
     */
    private void onPrivacyPolicyClicked(View view) {
        openPrivacyPolicy();
    }

    @Override
    public void bindViews() {
        versionView = findViewById(R.id.version_name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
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
