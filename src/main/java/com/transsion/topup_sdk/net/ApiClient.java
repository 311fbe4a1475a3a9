package com.transsion.topup_sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.utils.utilcode.util.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the backend's services; the base url is the string resource topup_sdk_base_url.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized <S> S createService(Class<S> service) {
        if (retrofit == null) {
            // Retrofit posts callbacks, which touch views, to the main thread only on Dalvik.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getApp().getString(R.string.topup_sdk_base_url))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
