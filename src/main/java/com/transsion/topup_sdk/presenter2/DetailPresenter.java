/*
 * Drives the order-detail screen by sending JSON requests through ApiClient and handing the
 * results to DetailActivity. loadPlatforms starts payment. On a first pass it goes straight to a
 * pre-order for the existing order id. Otherwise it chains fetchUniqueId, then
 * submitVerifiedOrder, which creates a new order from the detail and a verification code, then
 * requestPreOrder, and each step starts only inside the previous step's success callback. Several
 * requests read shared state from the static fields of AppPreferences, such as accountId,
 * appSource and uniqueId. queryOrderDetail, loadVerifyImage and loadControl are separate requests
 * that only update the view.
 */
package com.transsion.topup_sdk.presenter2;

import android.text.TextUtils;
import android.widget.Toast;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.Common.model.bean.response.ControlRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderDetailRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PlatformRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.UniqueIdRsp;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.DetailActivity;
import com.transsion.topup_sdk.base.BasePresenter;
import com.transsion.topup_sdk.network.ApiService;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.net.ApiCallback;
import com.transsion.topup_sdk.net.ApiClient;
import com.transsion.topup_sdk.net.JsonRequestBody;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPresenter extends BasePresenter<DetailActivity> {
    /**
     * Builds the detail request from the chosen record; a null record still sends a request
     * carrying only requestTime.
     */
    public void queryOrderDetail(OrderRsp.RecordsBean data) {
        Map<String, Object> params = new HashMap<>();
        // requestTime is the current epoch time in milliseconds, as in every JSON request built in
        // these presenters.
        params.put("requestTime", System.currentTimeMillis());
        if (data != null) {
            params.put("orderId", data.getOrderId());
            params.put("accountId", data.getAccountId());
        }
        ApiClient.createService(ApiService.class).fetchOrderDetail(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<OrderDetailRsp>(view) {
            @Override
            public void onSuccess(OrderDetailRsp data) {
                // The reply arrives asynchronously, so the view is checked again before use; a
                // null body is dropped with no message to the user.
                if (view == null) return;
                if (data != null) view.showOrderDetail(data);
            }

            @Override
            public void onError() {
            }
        });
    }


    /**
     * verifyCode and detail are only captured for the later steps, while the platform list fetched
     * here supplies the pay provider code for the pre-order.
     */
    public void loadPlatforms(String verifyCode, OrderDetailRsp detail, boolean isFirst) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        // currentCountry must already be set, because getCountryCode is called on it directly.
        params.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        params.put("channelCode", AppPreferences.appSource);
        ApiClient.createService(ApiService.class).fetchPlatforms(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<PlatformRsp[]>(view) {
            @Override
            public void onSuccess(PlatformRsp[] data) {
                if (view == null) return;
                if (data != null) {
                    // With isFirst true, even an empty platform array goes on to requestPreOrder,
                    // which then leaves out payProviderCode; with isFirst false, an empty array
                    // ends the chain here.
                    if (isFirst) {
                        // Appending an empty string turns the order id into text, the same form as
                        // the order id that submitVerifiedOrder passes on.
                        requestPreOrder(data, detail.getOrderId() + "");
                    } else if (data.length > 0) {
                        fetchUniqueId(verifyCode, detail, data);
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The unique id is stored in AppPreferences.uniqueId before submitVerifiedOrder runs,
     * because that method reads it from there as uniqueId. Swapping the two lines would send a
     * stale or empty value.
     */
    public void fetchUniqueId(String verifyCode, OrderDetailRsp detail, PlatformRsp[] data) {
        ApiClient.createService(ApiService.class).fetchUniqueId(AppPreferences.accountId).enqueue(new ApiCallback<UniqueIdRsp>(view) {
            @Override
            public void onSuccess(UniqueIdRsp rsp) {
                // A null reply or an empty platform array ends the chain silently, and
                // AppPreferences.uniqueId then keeps whatever value it held before.
                if (rsp != null && data.length > 0) {
                    AppPreferences.uniqueId = rsp.getUniqueId();
                    submitVerifiedOrder(verifyCode, detail, data);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Requests a 98 by 40 verification image for the account. This uses a plain Retrofit
     * Callback, so an unsuccessful HTTP status still reaches the view with a null body. Network
     * failures are ignored.
     */
    public void loadVerifyImage() {
        ApiClient.createService(ApiService.class).fetchCaptcha(AppPreferences.accountId, 98, 40).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                if (response != null) {
                    view.showVerifyImage(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Sends a create-order request that combines the detail's business type, country, amount,
     * goods and seller fields with the stored account, channel and unique id and the user's
     * verification code; the server replies with the new order id.
     */
    private void submitVerifiedOrder(String verifyCode, OrderDetailRsp detail, PlatformRsp[] data) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("accountId", AppPreferences.accountId);
        params.put("bizType", detail.getBizType());
        params.put("countryCode", detail.getCountryCode());
        params.put("channelCode", AppPreferences.appSource);
        params.put("sellerCode", detail.getSellerCode());
        if (detail != null) {
            params.put("currency", detail.getCurrency());
            params.put("rechargeAmount", detail.getTotalMoney());
            params.put("goodsId", detail.getGoodsId());
            params.put("sellerCode", detail.getSellerCode());
        }
        params.put("benefitNo", detail.getBenefitNo());
        params.put("uniqueId", AppPreferences.uniqueId);
        params.put("verifyCode", verifyCode);
        // The success payload is the new order id as a string, which is passed together with the
        // platform list to requestPreOrder.
        ApiClient.createService(ApiService.class).createOrder(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<String>(view) {
            @Override
            public void onSuccess(String orderId) {
                if (view == null) return;
                if (orderId != null) {
                    requestPreOrder(data, orderId);
                }
            }

            @Override
            public void onBizError(int code, BaseRsp<String> data) {
                super.onBizError(code, data);
                if (view == null) return;
                view.onCreateOrderError(code, data);
            }
        });
    }

    /**
     * Requests pre-order data for orderId and serves both the first-pass path and the new-order
     * path; only the first platform supplies payProviderCode, so platforms [P1, P2] send only P1's
     * code.
     */
    private void requestPreOrder(PlatformRsp[] data, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("orderId", orderId);
        params.put("cpBackUrl", "http://www.hao123.com/");
        if (data != null && data.length > 0) {
            params.put("payProviderCode", data[0].getCode());
        }
        ApiClient.createService(ApiService.class).fetchPreOrder(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<PreOrderRsp>(view) {
            @Override
            public void onSuccess(PreOrderRsp data) {
                if (view == null) return;
                if (data != null) {
                    // orderId comes from the enclosing call, which tells the view which order this
                    // pre-order belongs to.
                    view.onPreOrderSuccess(data, orderId);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onBizError(int code, BaseRsp<PreOrderRsp> data) {
                super.onBizError(code, data);
                if (view == null) return;
                // Codes 1427 and 1428 share one message and 1429 and 1430 share another; any other
                // business code shows nothing beyond what super.onBizError does.
                if (code == 1427 || code == 1428) {
                    Toast.makeText(view, view.getString(R.string.topup_sdk_You_have_reached_quantity_limit_1), Toast.LENGTH_SHORT).show();
                } else if (code == 1429 || code == 1430) {
                    Toast.makeText(view, view.getString(R.string.topup_sdk_You_have_reached_quantity_limit_12), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads control settings for the given country; channelCode is added only when appSource is
     * non-empty, whereas loadPlatforms always sends it.
     */
    public void loadControl(String countryCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("countryCode", countryCode);
        if (!TextUtils.isEmpty(AppPreferences.appSource)) {
            params.put("channelCode", AppPreferences.appSource);
        }
        ApiClient.createService(ApiService.class).fetchControl(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<ControlRsp>(view) {
            @Override
            public void onSuccess(ControlRsp data) {
                if (view == null) return;
                // Unlike the other handlers here, this one passes a null ControlRsp to the view as
                // well.
                view.onControlLoaded(data);
            }

            @Override
            public void onError() {
            }
        });
    }
}
