package com.transsion.topup_sdk.Common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button enabled only while every watched input holds text.
 */
public class ObserverButton extends AppCompatButton {

    public ObserverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On each change of the inputs, and once right away, sets the button enabled when all of them
     * hold text, then tells the listener, which may still change the button.
     */
    public void observerEnable(Listener listener, EditText... inputs) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnable(listener, inputs);
            }
        };
        for (EditText input : inputs) {
            input.addTextChangedListener(watcher);
        }
        updateEnable(listener, inputs);
    }

    private void updateEnable(Listener listener, EditText[] inputs) {
        boolean enable = true;
        for (EditText input : inputs) {
            enable &= !TextUtils.isEmpty(input.getText());
        }
        setEnabled(enable);
        if (listener != null) {
            listener.listener(enable);
        }
    }

    public interface Listener {
        void listener(Boolean enable);
    }
}
