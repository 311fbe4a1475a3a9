/*
 * Loads MainActivity's startup data: the country list, business types, control settings and banner
 * links, and it registers the session token to get an account id. Each request is an asynchronous
 * Retrofit call built through ApiClient. Every request except the country list sends a JSON body
 * with the current time, the country code from AppPreferences.currentCountry and the channel code
 * from AppPreferences.appSource. Results reach the view only if it is still attached when the
 * callback runs. Failures in the four body-carrying calls go to handleError, which releases the
 * view and, for unknown-host or timeout errors, also shows a retry toast and the retry control.
 */
package com.transsion.topup_sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.response.BizRsp;
import com.transsion.topup_sdk.Common.model.bean.response.ControlRsp;
import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.base.BasePresenter;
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

public class MainPresenter extends BasePresenter<MainActivity> {

    /**
     * refresh is passed through unchanged to decide how the view presents the list.
     */
    public void loadCountries(boolean refresh) {
        // The countries call takes no request body and does not override onException, so
        // handleError is not used for it; onError is left empty.
        ApiClient.createService(ApiService.class).fetchCountries().enqueue(new ApiCallback<CountriesRsp[]>(view) {
            @Override
            public void onSuccess(CountriesRsp[] rsps) {
                // The callback runs after the request completes, when the view may already be
                // detached, so each callback here checks view before using it.
                if (view == null) return;
                view.showCountries(rsps, refresh);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void loadBizTypes() {
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        // AppPreferences.currentCountry must already be set, because getCountryCode is called on
        // it directly.
        args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        args.put("channelCode", AppPreferences.appSource);
        ApiClient.createService(ApiService.class).fetchBizTypes(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<BizRsp[]>(view) {
            @Override
            public void onSuccess(BizRsp[] rsp) {
                if (rsp != null && view != null) {
                    view.updateFunctions(rsp);
                }
            }

            @Override
            public void onException(Throwable t) {
                handleError(t);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void loadControls() {
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        // Unlike loadBizTypes and loadLinks, which always put channelCode even when it is null,
        // this request leaves the key out when appSource is null or empty.
        if (!TextUtils.isEmpty(AppPreferences.appSource))
            args.put("channelCode", AppPreferences.appSource);

        ApiClient.createService(ApiService.class).fetchControl(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<ControlRsp>(view) {
            @Override
            public void onSuccess(ControlRsp rsp) {
                if (view == null) return;
                view.handleControl(rsp);
            }

            @Override
            public void onException(Throwable t) {
                handleError(t);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void loadLocalInfo() {
        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        // Falls back to "NG" when the stored code is null or empty; for example an empty code
        // sends countryCode "NG".
        if (!TextUtils.isEmpty(AppPreferences.currentCountry.getCountryCode())) {
            args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        } else {
            args.put("countryCode", "NG");
        }
        args.put("channelCode", AppPreferences.appSource);
        // The session token is sent as localId. The id the server returns becomes the account id.
        args.put("localId", AppPreferences.getSessionToken());
        ApiClient.createService(ApiService.class).registerLocalId(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<String>(view) {
            @Override
            public void onSuccess(String id) {
                // A null id is ignored, so the view keeps whatever account id it had.
                if (id != null && view != null) {
                    view.setAccountId(id);
                }
            }

            @Override
            public void onException(Throwable t) {
                handleError(t);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void loadLinks() {

        Map<String, Object> args = new HashMap<>();
        args.put("requestTime", System.currentTimeMillis());
        args.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        args.put("channelCode", AppPreferences.appSource);
        ApiClient.createService(ApiService.class).fetchLinks(JsonRequestBody.toRequestBody(args)).enqueue(new ApiCallback<LinkRsp>(view) {
            @Override
            public void onSuccess(LinkRsp linkRsp) {
                if (linkRsp != null && view != null) {
                    view.updateBanners(linkRsp);
                }
            }

            @Override
            public void onException(Throwable t) {
                handleError(t);
            }

            @Override
            public void onError() {
            }
        });
    }


    private void handleError(Throwable t) {
        if (view == null) return;
        // UnknownHostException and SocketTimeoutException are treated as connectivity problems and
        // get a message and a retry control; any other throwable only releases the view.
        if (t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
            view.release();
            Context context = view.getContext();
            if (context != null) {
                ToastUtils.show(context, context.getString(R.string.topup_sdk_net_work_is_not_good_please_retry) + "");
                // The cast needs view.getContext() to be an Activity; the retry control is shown
                // only when that activity is MainActivity.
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
