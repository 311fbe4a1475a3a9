/*
 * Reads and writes boolean flags in the private "topup_sdk_sp" preferences file through one shared
 * instance. The file is opened from the Application held by Utils on each call, so Utils.init must
 * run first.
 */
package com.transsion.topup_sdk.Common.utils.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept across starts, such as "sp_orderVerifyCode" (false until stored).
 */
public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("topup_sdk_sp", Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply writes in the background, and the new value can be read at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
