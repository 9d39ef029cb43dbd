/*
 * Collects two names and opens NameResultActivity with them. Text watchers track the trimmed
 * length of each field and set the start button's alpha to 1.0 only when both are non-empty, and
 * to 0.5 otherwise. The alpha is only a hint: clicks are still handled, and NameValidator decides
 * whether to proceed or show a toast. Tapping null_layout hides the keyboard.
 */
package com.alrofen.android.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.android.R;
import com.alrofen.android.base.BaseActivity;
import com.alrofen.android.base.NameValidator;
import com.alrofen.android.base.SimpleTextWatcher;

public class NameActivity extends BaseActivity {

    /**
     * Both lengths start at 0, so no watcher can brighten the button until each field holds a
     * non-space character.
     */
    private int herNameLength = 0;

    private int yourNameLength = 0;

    private TextView startButton;

    private EditText yourNameInput;
    private EditText herNameInput;

    private View nullLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.null_layout:
                NameValidator.hideKeyboard(this);
                break;
            case R.id.start_test:
                // The raw, untrimmed texts are checked and passed on, so a name such as "  Ann "
                // reaches the result screen with its spaces.
                if (!NameValidator.hasEmptyName(yourNameInput.getText().toString(),
                        herNameInput.getText().toString())) {
                    NameResultActivity.startWithNames(this,
                            yourNameInput.getText().toString(),
                            herNameInput.getText().toString());
                } else {
                    Toast.makeText(this, R.string.your_name_null, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void initListeners() {
        loadBannerAd(findViewById(R.id.ad_container));
        startButton.setOnClickListener(this);
        nullLayout.setOnClickListener(this);
        yourNameInput.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Trimming means a field of only spaces counts as empty: "   " gives
                        // length 0 and keeps the alpha at 0.5.
                        yourNameLength = s.toString().trim().length();
                        if (yourNameLength > 0 && herNameLength > 0) {
                            startButton.setAlpha(1.0f);
                        } else {
                            startButton.setAlpha(0.5f);
                        }
                    }
                }
        );
        herNameInput.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors the first watcher, so the alpha reflects both fields whichever
                        // one changed last.
                        herNameLength = s.toString().trim().length();
                        if (yourNameLength > 0 && herNameLength > 0) {
                            startButton.setAlpha(1.0f);
                        } else {
                            startButton.setAlpha(0.5f);
                        }
                    }
                }
        );
    }

    @Override
    public void bindViews() {
        startButton = findViewById(R.id.start_test);
        yourNameInput = findViewById(R.id.your_name_et);
        herNameInput = findViewById(R.id.her_name_et);
        nullLayout = findViewById(R.id.null_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_name;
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
