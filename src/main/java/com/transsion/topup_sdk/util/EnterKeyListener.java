/*
 * A key listener that hides the soft keyboard through the activity given at construction once
 * ENTER is released, and consumes that release; every other key event passes through.
 */
package com.transsion.topup_sdk.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.transsion.topup_sdk.Common.utils.utilcode.util.KeyboardHider;

/**
 * Hides the keyboard when ENTER is released in the field.
 */
public class EnterKeyListener implements View.OnKeyListener {
    private final Activity activity;

    public EnterKeyListener(Activity activity, EditText editText) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_UP half of ENTER is matched, so the DOWN event still returns false and
        // reaches the field's default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            KeyboardHider.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
