/*
 * An Application subclass that stores the application context in a static field when it is
 * created, then uses that context to set up the utility, device and analytics helpers.
 */
package com.transsion.topup_sdk;

import android.app.Application;
import android.content.Context;

import com.transsion.topup_sdk.Common.utils.utilcode.util.Utils;
import com.transsion.topup_sdk.util.AnalyticsUtils;
import com.transsion.topup_sdk.util.DeviceUtils;

public class SavingKingSdkApp_Application extends Application {
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * This is null until onCreate runs, so getAppContext returns null if it is called earlier.
	 */
	private static Context appContext;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SavingKingSdkApp_Application.appContext = getApplicationContext();
		Utils.init(this);  // 初始化当前Applicationcontext
		DeviceUtils.init(getAppContext());
		AnalyticsUtils.init(this);


	}
}
