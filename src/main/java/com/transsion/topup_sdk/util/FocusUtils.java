/*
 * Gives an EditText focus and asks the input method to show the soft keyboard for it.
 */
package com.transsion.topup_sdk.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FocusUtils {

    public static void showKeyboard(EditText editText) {
        // Set first, since requestFocus does not take effect on a view that is not focusable in
        // touch mode.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
