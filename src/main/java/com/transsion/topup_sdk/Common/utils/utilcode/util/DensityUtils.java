/*
 * Scales dp by the system display density: at 2.0, 10 dp gives 20 px.
 */
package com.transsion.topup_sdk.Common.utils.utilcode.util;

import android.content.res.Resources;

public class DensityUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
