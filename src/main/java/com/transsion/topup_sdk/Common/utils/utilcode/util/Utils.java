package com.transsion.topup_sdk.Common.utils.utilcode.util;

import android.app.Application;

/**
 * Keeps the Application for code without a Context of its own.
 */
public class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
