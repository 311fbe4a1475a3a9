package com.transsion.topup_sdk.Common.widget.autotextview;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view whose text size is the largest size, up to the one set with
 * setMaxTextSize, at which the text fits the view's width. The size is found again whenever the
 * text or the width changes.
 */
public class AutoTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_SP = 6.0F;
    private static final float STEP_SP = 0.5F;

    /** In sp; 0 until setMaxTextSize is called, and then no fitting is done. */
    private float maxTextSize;

    public AutoTextView(Context context) {
        super(context);
    }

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
        if (w != oldw) {
            fitText();
        }
    }

    /**
     * Steps down from the max size by half an sp until the text's one-line width fits. A view not
     * laid out yet is left alone; onSizeChanged fits it once it has a width.
     */
    private void fitText() {
        if (maxTextSize <= 0) {
            return;
        }
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(spToPx(size));
        while (size > MIN_TEXT_SIZE_SP && Layout.getDesiredWidth(text, paint) > available) {
            size -= STEP_SP;
            paint.setTextSize(spToPx(size));
        }
        if (Math.abs(getTextSize() - spToPx(size)) > 0.5F) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
