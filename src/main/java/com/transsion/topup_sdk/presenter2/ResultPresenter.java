/*
 * Asks the server to confirm the payment status of an order and passes a non-null reply to
 * ResultActivity's showPayResult; null replies and failures leave the view unchanged.
 */
package com.transsion.topup_sdk.presenter2;

import com.transsion.topup_sdk.Common.model.bean.response.EnsurePayRsp;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.ResultActivity;
import com.transsion.topup_sdk.base.BasePresenter;
import com.transsion.topup_sdk.network.ApiService;
import com.transsion.topup_sdk.net.ApiCallback;
import com.transsion.topup_sdk.net.ApiClient;
import com.transsion.topup_sdk.net.JsonRequestBody;

import java.util.HashMap;
import java.util.Map;

public class ResultPresenter extends BasePresenter<ResultActivity> {
    public void ensurePayment(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("orderId", orderId);
        ApiClient.createService(ApiService.class).ensurePayStatus(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<EnsurePayRsp>(view) {
            @Override
            public void onSuccess(EnsurePayRsp data) {
                // The reply arrives asynchronously, so the view is checked again before it is
                // used.
                if (view == null) return;
                if (data != null) {
                    view.showPayResult(data);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
