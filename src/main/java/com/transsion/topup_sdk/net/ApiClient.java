package com.transsion.topup_sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.utils.utilcode.util.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the backend's services. The base url is the string resource topup_sdk_base_url.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized <S> S createService(Class<S> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            // Retrofit posts callbacks to the main thread only on Dalvik; doing it here too keeps
            // the callbacks, which touch views, on the main thread wherever the app runs.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getApp().getString(R.string.topup_sdk_base_url))
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
