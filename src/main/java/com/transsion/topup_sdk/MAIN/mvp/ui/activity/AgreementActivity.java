/*
 * Shows the service agreement layout; its only behaviour is that the back view closes the screen.
 * start opens it from a Context with a plain explicit Intent and no extras.
 */
package com.transsion.topup_sdk.MAIN.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter.AgreementPresenter;

/** The service agreement text, with a back arrow. */
public class AgreementActivity extends BaseActivity<AgreementPresenter> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AgreementActivity.class));
    }

    @Override
    protected AgreementPresenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_agreement;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // findView is called only for its side effect, which routes the back view's clicks to
        // onViewClick; the returned view is not needed.
        findView(R.id.iv_back);
    }

    @Override
    protected void onViewClick(View v) {
        // iv_back is the only view registered through findView, so every click reaching here is a
        // back press and no id check is needed.
        finish();
    }
}
