package com.transsion.topup_sdk.Common.utils.utilcode.util;

import android.content.res.Resources;

public class SizeUtils {

    /** Rounds to the nearest pixel, negative values included. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
