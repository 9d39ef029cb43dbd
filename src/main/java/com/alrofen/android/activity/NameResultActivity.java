/*
 * Shows the score for a pair of names passed as intent extras. The score is looked up in
 * PrefsHelper under the key yourName + "-" + hisName, with a new random score as the fallback, and
 * then written back. ResultAnimator then animates that score into scoreView and resultTextView.
 */
package com.alrofen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;
import com.alrofen.android.util.AdManager;
import com.alrofen.android.util.PrefsHelper;
import com.alrofen.android.util.ResultAnimator;

public class NameResultActivity extends BaseActivity {

    private String yourName;
    private String hisName;

    private int score;

    private TextView yourNameView;
    private TextView hisNameView;

    private TextView scoreView;
    private TextView resultTextView;
    private TextView newTestButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_test) {
            // The interstitial is requested before HomeActivity starts, and this screen is not
            // finished.
            AdManager.getInstance().showInterstitial();
            HomeActivity.startHome(this);
        }
    }

    public static void startWithNames(Context context, String your, String his) {
        Intent intent = new Intent(context, NameResultActivity.class);
        // These extra keys must match the ones read in initListeners.
        intent.putExtra("your_name", your);
        intent.putExtra("his_name", his);
        context.startActivity(intent);
    }

    @Override
    public void initListeners() {
        loadBannerAd(findViewById(R.id.ad_container));
        newTestButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            yourName = intent.getStringExtra("your_name");
            hisName = intent.getStringExtra("his_name");

            yourNameView.setText(yourName);
            hisNameView.setText(hisName);

            // Order matters: names A and B give the key "A-B", while swapping them gives "B-A", a
            // separate entry. A missing extra is concatenated as "null".
            score = PrefsHelper.getSetting(yourName + "-" + hisName, ResultAnimator.randomScore());
            PrefsHelper.putSetting(yourName + "-" + hisName, score);

        }

        // score stays 0 if getIntent returned null, since the block above is skipped.
        scoreView.setText(String.valueOf(score));
        ResultAnimator.animateScore(score, scoreView, resultTextView, this);
    }


    @Override
    public void bindViews() {
        yourNameView = findViewById(R.id.your_name);
        hisNameView = findViewById(R.id.his_name);

        scoreView = findViewById(R.id.reslut_tv);
        resultTextView = findViewById(R.id.reslut_text);
        newTestButton = findViewById(R.id.new_test);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_reslut_layout;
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
