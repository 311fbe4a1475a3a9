package com.transsion.topup_sdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * No analytics service is wired in: each event goes to the log under the tag "Analytics".
 */
public class AnalyticsUtils {
    private static final String TAG = "Analytics";

    public static void init(Application app) {
        Log.i(TAG, "init " + app.getPackageName());
    }

    public static void logEventWithBundle(Context context, long eventId, String eventName, Bundle bundle) {
        Log.i(TAG, eventName + " id=" + eventId + " " + bundle);
    }

    public static void logEvent(Context context, String eventName) {
        Log.i(TAG, eventName);
    }

    public static void logEventWithValue(Context context, String eventName, String value) {
        Log.i(TAG, eventName + " value=" + value);
    }
}
