package com.transsion.topup_sdk.net;

import android.util.Log;

import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.base.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the backend's envelope: code 0 gives onSuccess(data), another code onBizError, an HTTP
 * failure or an empty body onError, a failed call onException. By default the failures release
 * the view's loading state; an exception does it through onError, so an empty onError override
 * leaves the screen as it is for every failure but a business error.
 * Members are private so that, inside the presenters' anonymous subclasses, names such as view
 * keep meaning the presenter's.
 */
public class ApiCallback<T> implements Callback<BaseRsp<T>> {
    private static final String TAG = "ApiCallback";
    private static final int SUCCESS_CODE = 0;

    private final Object owner;

    public ApiCallback(Object view) {
        this.owner = view;
    }

    @Override
    public void onResponse(Call<BaseRsp<T>> call, Response<BaseRsp<T>> response) {
        BaseRsp<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onError();
        } else if (body.getCode() == SUCCESS_CODE) {
            onSuccess(body.getData());
        } else {
            onBizError(body.getCode(), body);
        }
    }

    @Override
    public void onFailure(Call<BaseRsp<T>> call, Throwable t) {
        onException(t);
    }

    public void onSuccess(T data) {
    }

    public void onError() {
        releaseOwner();
    }

    public void onException(Throwable t) {
        Log.w(TAG, "request failed", t);
        onError();
    }

    public void onBizError(int code, BaseRsp<T> rsp) {
        Log.w(TAG, "business error " + code + ": " + (rsp == null ? null : rsp.getMsg()));
        releaseOwner();
    }

    private void releaseOwner() {
        if (owner instanceof BaseActivity) {
            ((BaseActivity<?>) owner).release();
        } else if (owner instanceof BaseFragment) {
            ((BaseFragment<?>) owner).release();
        }
    }
}
