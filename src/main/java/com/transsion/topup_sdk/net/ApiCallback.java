package com.transsion.topup_sdk.net;

import android.util.Log;

import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.base.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the envelope: code 0 gives onSuccess(data), another code onBizError, an HTTP failure
 * or empty body onError, a failed call onException (then onError). By default failures release
 * the view's loading state. Members are private so that, inside the presenters' anonymous
 * subclasses, names such as view keep meaning the presenter's.
 */
public class ApiCallback<T> implements Callback<BaseRsp<T>> {
    private final Object owner;

    public ApiCallback(Object view) {
        this.owner = view;
    }

    @Override
    public void onResponse(Call<BaseRsp<T>> call, Response<BaseRsp<T>> response) {
        BaseRsp<T> body = response.body();
        if (body == null) {
            onError();
        } else if (body.getCode() == 0) {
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
        Log.w("ApiCallback", "request failed", t);
        onError();
    }

    public void onBizError(int code, BaseRsp<T> rsp) {
        Log.w("ApiCallback", "business error " + code + ": " + rsp.getMsg());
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
