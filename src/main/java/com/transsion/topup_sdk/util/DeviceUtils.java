/*
 * Stores the context passed to init in a private static field.
 */
package com.transsion.topup_sdk.util;

import android.content.Context;

public class DeviceUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
