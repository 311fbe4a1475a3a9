/*
 * Drives the airtime purchase flow for AirtimeFragment. loadOperators fetches the operators for a
 * business type. A purchase then runs a chain of asynchronous calls, each started only from the
 * previous call's success callback, which passes benefitNo, verifyCode, goods, platforms and
 * operator along. The chain is loadPlatforms (payment providers), then refreshUniqueIdAndSubmit (a
 * unique id stored in AppPreferences), then submitOrder (an order id), then requestPreOrder
 * (payment context, handed to view.onPaymentSuccess). loadCaptcha fetches a raw response body for
 * the order dialog. Account id, country, channel code and unique id are all read from static
 * AppPreferences fields, so they must be set before these calls.
 */
package com.transsion.topup_sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PlatformRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.UniqueIdRsp;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.base.BasePresenter;
import com.transsion.topup_sdk.home.airtime.AirtimeFragment;
import com.transsion.topup_sdk.net.ApiCallback;
import com.transsion.topup_sdk.net.ApiClient;
import com.transsion.topup_sdk.net.JsonRequestBody;
import com.transsion.topup_sdk.network.ApiService;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.util.ToastUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargePresenter extends BasePresenter<AirtimeFragment> {

    /**
     * 获取运营商
     *
     * @param bizType
     */
    public void loadOperators(String bizType) {
        // accountId is read from AppPreferences and sent as is, even when it has not been set yet.
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        args.put("bizType", bizType);
        args.put("accountId", AppPreferences.accountId);
        args.put("channelCode", AppPreferences.appSource);
        ApiClient.createService(ApiService.class)
                .fetchOperators(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<OperatorsRsp[]>(view) {

            @Override
            public void onSuccess(OperatorsRsp[] rsp) {
                if (rsp != null && view != null) {
                    view.onOperatorsLoaded(rsp);
                }
            }

            // Network failures go through handleError; onError is not overridden here, so
            // ApiCallback's own handling applies.
            @Override
            public void onException(Throwable t) {
                handleError(t);
            }
        });
    }

    /**
     * 获取支付方式
     *
     * @param benefitNo
     * @param goods
     * @param rsp
     */
    public void loadPlatforms(String benefitNo, String verifyCode, OperatorsRsp.GoodsBean goods, OperatorsRsp rsp) {
        // Only time, country and channel go into this request; the order arguments are not sent
        // but captured by the callback and forwarded to the next step.
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        args.put("channelCode", AppPreferences.appSource);
        ApiClient.createService(ApiService.class).fetchPlatforms(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<PlatformRsp[]>(view) {
            @Override
            public void onSuccess(PlatformRsp[] platformRsps) {
                // A null provider list or a detached view ends the purchase chain silently,
                // because onError below does nothing.
                if (platformRsps != null && view != null) {
                    refreshUniqueIdAndSubmit(benefitNo, verifyCode, goods, platformRsps, rsp);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 请求支付上下文信息
     *
     * @param orderId
     */
    public void requestPreOrder(PlatformRsp[] platformRsps, String orderId) {
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        args.put("orderId", orderId);
        // Only the first provider is used; a null or empty array leaves payProviderCode out of the
        // request.
        if (platformRsps != null && platformRsps.length > 0)
            args.put("payProviderCode", platformRsps[0].getCode());
        args.put("cpBackUrl", "http://www.hao123.com/");
        ApiClient.createService(ApiService.class).fetchPreOrder(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<PreOrderRsp>(view) {
            @Override
            public void onSuccess(PreOrderRsp preOrderRsp) {
                if (preOrderRsp != null && view != null) {
                    view.onPaymentSuccess(preOrderRsp, orderId);
                }
            }

            @Override
            public void onError() {
            }

            // A business failure reported by the server keeps the base handling and then shows the
            // server's message; appending "" turns a null message into the text "null".
            @Override
            public void onBizError(int code, BaseRsp<PreOrderRsp> data) {
                super.onBizError(code, data);
                if (view == null) return;
                ToastUtils.show(view.getContext(), data.getMsg() + "");


            }
        });
    }

    public void loadCaptcha() {
        // Uses a plain Retrofit Callback rather than ApiCallback, so no error mapping applies and
        // failures are ignored; the 98 and 40 arguments are passed unchanged.
        ApiClient.createService(ApiService.class).fetchCaptcha(AppPreferences.accountId, 98, 40).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                // response.body() is null for unsuccessful HTTP responses and is still passed to
                // updateOrderDialog.
                if (response != null)
                    view.updateOrderDialog(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void refreshUniqueIdAndSubmit(String benefitNo, String verifyCode, OperatorsRsp.GoodsBean goods, PlatformRsp[] platformRsp, OperatorsRsp rsp) {
        // The unique id is requested for the stored accountId; a new one is fetched before every
        // order submission.
        ApiClient.createService(ApiService.class).fetchUniqueId(AppPreferences.accountId).enqueue(new ApiCallback<UniqueIdRsp>(view) {
            @Override
            public void onSuccess(UniqueIdRsp uniqueId) {
                if (uniqueId != null) {
                    // submitOrder reads uniqueId as "uniqueId", so it must be stored before
                    // the call below. A null response stops the chain like a failure: no order is
                    // sent and the loading state ends.
                    AppPreferences.uniqueId = uniqueId.getUniqueId();
                    submitOrder(benefitNo, verifyCode, goods, platformRsp, rsp);
                } else {
                    onError();
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * 提交交易信息，生成预览单
     *
     * @param benefitNo
     * @param goods
     * @param rsp
     */
    public void submitOrder(String benefitNo, String verifyCode, OperatorsRsp.GoodsBean goods, PlatformRsp[] platformRsps, OperatorsRsp rsp) {

        // Builds the order from the chosen goods, the operator rsp (its code becomes sellerCode)
        // and the beneficiary number; rsp must be non-null.
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis()); //时间戳
        args.put("accountId", AppPreferences.accountId);
        args.put("bizType", goods.getBizType());
        args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        args.put("channelCode", AppPreferences.appSource);
        args.put("uniqueId", AppPreferences.uniqueId);
        if (goods != null)
            args.put("currency", goods.getCurrency()); //国家货币
        args.put("sellerCode", rsp.getCode());//供应商编码
        // goodsId is sent as a string and left out when the id is 0; for example id 12 sends "12".
        if (goods != null && goods.getId() != 0)
            args.put("goodsId", goods.getId() + "");//流量产品/商品ID
        // rechargeAmount is the goods' sell price as returned by the operators call.
        args.put("rechargeAmount", goods.getSellPrice());// 购买金额
        args.put("benefitNo", benefitNo);//受益人手机号码

        // activityId is sent only when it is non-zero, so goods without an activity omit the key.
        if (goods.getActivityId() != 0) {
            args.put("activityId", goods.getActivityId());
        }

        // An empty or null verification code is left out, so orders placed without a captcha carry
        // no verifyCode.
        if (!TextUtils.isEmpty(verifyCode)) {
            args.put("verifyCode", verifyCode); //验证码
        }
        ApiClient.createService(ApiService.class).createOrder(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<String>(view) {
            @Override
            public void onSuccess(String orderId) {
                if (orderId != null && view != null) {
                    // The new order id and the same provider array feed requestPreOrder, which
                    // takes the first provider.
                    requestPreOrder(platformRsps, orderId);
                }
            }

            @Override
            public void onBizError(int code, BaseRsp<String> data) {
                // After the base handling, the code and full response go to view.onPaymentFail so
                // the fragment can react to the failed order.
                super.onBizError(code, data);
                if (view == null) return;
                view.onPaymentFail(code, data);
            }

            @Override
            public void onError() {
                // Like the unique id call, and unlike the others here, this one keeps the base
                // error handling.
                super.onError();
            }
        });
    }


    /**
     * Same handling as MainPresenter's: it releases the fragment and, for unknown-host or timeout
     * errors, toasts and shows retry. The fragment's context must be an Activity for the cast, and
     * the retry control appears only when that host activity is MainActivity.
     */
    private void handleError(Throwable t) {
        if (view == null) return;
        if (t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
            view.release();
            Context context = view.getContext();
            if (context != null) {
                ToastUtils.show(context, context.getString(R.string.topup_sdk_net_work_is_not_good_please_retry) + "");
                Activity activity = (Activity) context;
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showRetry(true);
                }
            }
        } else {
            view.release();
        }
    }
}
