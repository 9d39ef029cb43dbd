/*
 * Static helpers for the name screen: one refuses a name pair when either name is blank, and one
 * closes the soft keyboard.
 */
package com.alrofen.android.base;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Checks the name pair before a test starts, and hides the keyboard for the name screen.
 */
public class NameValidator {

    /**
     * True when either name is empty once trimmed, so a blank name counts as missing.
     */
    public static boolean hasEmptyName(String yourName, String herName) {
        // A null name throws NullPointerException here instead of counting as empty.
        return yourName.trim().isEmpty() || herName.trim().isEmpty();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers the whole window, so this works whichever view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
