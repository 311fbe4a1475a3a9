/*
 * Static setup for hosts that call SavingKingSDK.init instead of using the SDK's Application
 * subclass. It records the application and the source, stores the application context, and sets up
 * the same helpers.
 */
package com.transsion.topup_sdk;

import android.app.Application;
import android.content.Context;

import com.transsion.topup_sdk.Common.utils.utilcode.util.Utils;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.util.AnalyticsUtils;
import com.transsion.topup_sdk.util.DeviceUtils;

public class SdkInitializer {
    private static Application application;

    public static void init(Application app, String source) {
        application = app;

        AppPreferences.appSource = source;

        // This must be set before DeviceUtils.init below, which reads it through getContext.
        SdkInitializer.appContext = app.getApplicationContext();
        Utils.init(application);  // 初始化当前Applicationcontext
        SdkInitializer.prepare(application);
        DeviceUtils.init(getContext());
        AnalyticsUtils.init(app);
    }


    /**
     * This is null until init runs.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    private static void prepare(Context context) {


    }


}
