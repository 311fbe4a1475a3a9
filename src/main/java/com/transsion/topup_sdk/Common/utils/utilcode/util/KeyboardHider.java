/*
 * Hides the soft keyboard by asking the input method manager to close it for the activity's decor
 * view window; a null activity does nothing.
 */
package com.transsion.topup_sdk.Common.utils.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHider {

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
