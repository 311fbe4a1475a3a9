/*
 * Submits a refund request for one order with the user's card, bank, phone and email details, and
 * tells RefundActivity to refresh its refund state.
 */
package com.transsion.topup_sdk.presenter2;

import com.transsion.topup_sdk.Common.model.bean.response.EmptyRsp;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.RefundActivity;
import com.transsion.topup_sdk.base.BasePresenter;
import com.transsion.topup_sdk.network.ApiService;
import com.transsion.topup_sdk.net.ApiCallback;
import com.transsion.topup_sdk.net.ApiClient;
import com.transsion.topup_sdk.net.JsonRequestBody;

import java.util.HashMap;
import java.util.Map;

public class RefundPresenter extends BasePresenter<RefundActivity> {
    public void submitRefund(String orderId, String cardNo,
                             String cardHolderName, String cardBank, String phoneNo, String email) {
        // The view is used at once with no null check, so submitRefund must be called while the
        // activity is attached; updateRefundState runs here before the request and again after a
        // non-null success reply.
        view.updateRefundState();
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("orderId", orderId);
        params.put("cardBank", cardBank);
        params.put("cardNo", cardNo);
        params.put("cardHolderName", cardHolderName);
        params.put("phoneNo", phoneNo);
        params.put("email", email);
        ApiClient.createService(ApiService.class).applyRefund(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<EmptyRsp>(view) {
            @Override
            public void onSuccess(EmptyRsp data) {
                if (view == null) return;
                // A null reply skips the second update, and failures leave the state as the first
                // call set it.
                if (data != null) view.updateRefundState();
            }

            @Override
            public void onError() {
            }
        });
    }
}
