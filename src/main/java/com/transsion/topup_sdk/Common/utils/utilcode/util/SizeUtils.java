/*
 * Rounds DensityUtils' result to the nearest whole pixel.
 */
package com.transsion.topup_sdk.Common.utils.utilcode.util;

public class SizeUtils {

    public static int dp2px(float dp) {
        return Math.round(DensityUtils.dpToPx(dp));
    }
}
