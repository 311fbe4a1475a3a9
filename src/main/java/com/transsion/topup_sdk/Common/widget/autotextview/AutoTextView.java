package com.transsion.topup_sdk.Common.widget.autotextview;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view whose text size is the largest, up to setMaxTextSize (sp), at which the
 * text fits its width; found again when the text or the width changes.
 */
public class AutoTextView extends AppCompatTextView {
    /** 0 until setMaxTextSize is called: no fitting. */
    private float maxTextSize;

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxTextSize(float sp) {
        this.maxTextSize = sp;
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    /** Steps down from the max size by half an sp (to 6 sp at least) until the text fits. */
    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (maxTextSize <= 0 || available <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize + 0.5F;
        do {
            size -= 0.5F;
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        } while (size > 6 && Layout.getDesiredWidth(getText(), paint) > available);
        if (Math.abs(getTextSize() - paint.getTextSize()) > 0.5F) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
