package com.transsion.topup_sdk.Common.utils.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept across starts, such as "sp_orderVerifyCode".
 */
public class SpUtils {
    private static final String PREFS_NAME = "topup_sdk_sp";
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** False when the key was never stored. */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
