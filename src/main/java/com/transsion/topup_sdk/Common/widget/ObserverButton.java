package com.transsion.topup_sdk.Common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that is enabled only while every watched input holds text. The listener hears the
 * result after each change, and may still change the button itself.
 */
public class ObserverButton extends AppCompatButton {

    public ObserverButton(Context context) {
        super(context);
    }

    public ObserverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Watches the inputs; on each change, and once right away, the button is enabled when all of
     * them are non-empty, then the listener is told.
     */
    public void observerEnable(final Listener listener, final EditText... inputs) {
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
            if (TextUtils.isEmpty(input.getText())) {
                enable = false;
                break;
            }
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
